package pl.welrerex.calendar.utils;

import hirondelle.date4j.DateTime;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;

import pl.welrerex.calendar.AppTest;
import pl.welrerex.calendar.model.ShiftSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UtilsTest extends AppTest {

    private static DateTime day(int d) {
        return DateTime.forDateOnly(2024, 5, d);
    }

    /** C16: an alarm time kept as millis by an old version comes back as "HH:mm" and is stored so. */
    @Test
    public void legacyTimeInMillisBecomesHoursAndMinutes() {
        Calendar time = Calendar.getInstance();
        time.set(2019, Calendar.MARCH, 4, 6, 30, 0);
        prefs().edit().putLong("work_alarm_time_pref", time.getTimeInMillis()).commit();

        assertEquals("06:30", LegacyTimePreferences.get(prefs(), "work_alarm_time_pref", "06:00"));
        assertEquals("06:30", prefs().getString("work_alarm_time_pref", null));
        assertEquals("06:30", LegacyTimePreferences.get(prefs(), "work_alarm_time_pref", "06:00"));
        assertEquals("08:00", LegacyTimePreferences.get(prefs(), "free_time_alarm_time_pref", "08:00"));
    }

    /** C19: prison-service working days counted from the stored start day, also before it. */
    @Test
    public void prisonServiceWorkingDays() {
        WorkingDayProvider provider = new WorkingDayProvider(prefs());
        assertTrue(provider.provideDaysFor(day(6), day(13), ShiftSystem.PS_12H_24H_48H).isEmpty());

        prefs().edit().putLong("prison_service_calculation_date_arg", millis(2024, 5, 6)).commit();
        assertEquals(Arrays.asList(day(2), day(3), day(6), day(7), day(10), day(11)),
                provider.provideDaysFor(day(1), day(13), ShiftSystem.PS_12H_24H_48H));
        assertEquals(Arrays.asList(day(6), day(8), day(10), day(12)),
                provider.provideDaysFor(day(6), day(13), ShiftSystem.PS_12H_36H_12H));
        assertEquals(Arrays.asList(day(6), day(7), day(8), day(9), day(10)),
                provider.provideDaysFor(day(6), day(12), ShiftSystem.PS_FIVE_8H));
        assertTrue(provider.provideDaysFor(day(6), day(12), ShiftSystem.FOUR_24H).isEmpty());
    }
}
