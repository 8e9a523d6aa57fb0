/*
 * Tests how alarm times stored as millis are turned into "HH:mm" strings, both on a direct read
 * through LegacyTimePreferences and when app start-up arms the next duty alarm. Also checks which
 * days WorkingDayProvider returns for the prison-service systems, counted from a stored start day
 * and reaching before it.
 */
package pl.welrerex.calendar.utils;

import android.app.AlarmManager;

import hirondelle.date4j.DateTime;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

import pl.welrerex.calendar.AppTest;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.ShiftSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UtilsTest extends AppTest {

    /**
     * Dates in May 2024, so day(6) is Monday 2024-05-06, the start day stored below.
     */
    private static DateTime day(int d) {
        return DateTime.forDateOnly(2024, 5, d);
    }

    /** C16: an alarm time kept as millis by an old version comes back as "HH:mm" and is stored so. */
    @Test
    public void legacyTimeInMillisBecomesHoursAndMinutes() {
        Calendar time = Calendar.getInstance();
        // Only the time of day, 06:30, matters; the 2019 date is irrelevant once the value is read
        // as hours and minutes.
        time.set(2019, Calendar.MARCH, 4, 6, 30, 0);
        prefs().edit().putLong("work_alarm_time_pref", time.getTimeInMillis()).commit();

        // The first read turns the long into "06:30" and writes it back as a string; the second
        // read gets the same value from that string, and a key that is absent gives the default.
        assertEquals("06:30", LegacyTimePreferences.get(prefs(), "work_alarm_time_pref", "06:00"));
        assertEquals("06:30", prefs().getString("work_alarm_time_pref", null));
        assertEquals("06:30", LegacyTimePreferences.get(prefs(), "work_alarm_time_pref", "06:00"));
        assertEquals("08:00", LegacyTimePreferences.get(prefs(), "free_time_alarm_time_pref", "08:00"));
    }

    /** C16: such an old duty alarm time arms the next duty's alarm when the app starts. */
    @Test
    public void legacyDutyAlarmTimeArmsTheAlarmAtStart() {
        Calendar time = Calendar.getInstance();
        time.set(2019, Calendar.MARCH, 4, 6, 30, 0);
        DateTime tomorrow = DateTime.today(TimeZone.getDefault()).plusDays(1);
        DatabaseHelper.getDayActionDAO().create(new DayAction(tomorrow, DayAction.Action.SLUZBA, ShiftSystem.THREE_24H));
        prefs().edit().putLong("work_alarm_time_pref", time.getTimeInMillis()).putString("pref.shift.system", "THREE_24H")
                .putBoolean("work_alarm_enabled_pref", true).commit();

        // Rerunning start-up makes the app read the legacy time and arm the alarm for the next
        // duty.
        app.onCreate();

        // The alarm falls at 06:30 local time on tomorrow's duty day.
        assertEquals(new DateTime(tomorrow.getYear(), tomorrow.getMonth(), tomorrow.getDay(), 6, 30, 0, 0).getMilliseconds(TimeZone.getDefault()),
                shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().triggerAtTime);
    }

    /** C19: prison-service working days counted from the stored start day, also before it. */
    @Test
    public void prisonServiceWorkingDays() {
        WorkingDayProvider provider = new WorkingDayProvider(prefs());
        // With no start day stored, no days are returned.
        assertTrue(provider.provideDaysFor(day(6), day(13), ShiftSystem.PS_12H_24H_48H).isEmpty());

        // The start day stored as millis is Monday 2024-05-06.
        prefs().edit().putLong("prison_service_calculation_date_arg", millis(2024, 5, 6)).commit();
        // PS_12H_24H_48H gives two working days in every four, counted from the start day both
        // ways: 2,3 before it, then 6,7 and 10,11.
        assertEquals(Arrays.asList(day(2), day(3), day(6), day(7), day(10), day(11)),
                provider.provideDaysFor(day(1), day(13), ShiftSystem.PS_12H_24H_48H));
        // PS_12H_36H_12H gives every other day from the start day: 6, 8, 10 and 12.
        assertEquals(Arrays.asList(day(6), day(8), day(10), day(12)),
                provider.provideDaysFor(day(6), day(13), ShiftSystem.PS_12H_36H_12H));
        // PS_FIVE_8H gives Monday to Friday, 6 to 10 May, and skips the weekend of 11 and 12.
        assertEquals(Arrays.asList(day(6), day(7), day(8), day(9), day(10)),
                provider.provideDaysFor(day(6), day(12), ShiftSystem.PS_FIVE_8H));
        // A system that is not a prison-service one gives an empty list even with the start day
        // stored.
        assertTrue(provider.provideDaysFor(day(6), day(12), ShiftSystem.FOUR_24H).isEmpty());
    }
}
