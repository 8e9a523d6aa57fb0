/*
 * Checks the names HolidaysProvider gives for fixed-date holidays, for holidays counted from
 * Easter, and for the user's own holidays from the extra holidays table, and checks isHoliday. Two
 * user holidays are stored first: one on a day with no other holiday, and one on 3 May, which
 * already has a fixed holiday.
 */
package pl.welrerex.calendar.holidays;

import hirondelle.date4j.DateTime;

import org.junit.Test;

import pl.welrerex.calendar.AppTest;
import pl.welrerex.calendar.R;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.model.ExtraHolidays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HolidaysProviderTest extends AppTest {

    /**
     * Holiday name for a date-only day, or null when the day has none.
     */
    private String name(HolidaysProvider provider, int year, int month, int day) {
        return provider.getHolidayName(DateTime.forDateOnly(year, month, day));
    }

    /** C23: fixed holidays, the ones that follow Easter (31 March in 2024) and the user's own. */
    @Test
    public void namesFixedEasterBasedAndOwnHolidays() {
        DatabaseHelper.getExtraHolidaysDao().create(new ExtraHolidays(millis(2024, 6, 3), "Firma"));
        // A user holiday on 3 May; the fixed holiday name is still the one returned there.
        DatabaseHelper.getExtraHolidaysDao().create(new ExtraHolidays(millis(2024, 5, 3), "Firma"));
        HolidaysProvider provider = new HolidaysProvider(app);

        assertEquals(app.getString(R.string.new_year), name(provider, 2024, 1, 1));
        assertEquals(app.getString(R.string.constitution_day), name(provider, 2024, 5, 3));
        assertEquals(app.getString(R.string.independence_day), name(provider, 2024, 11, 11));
        assertEquals(app.getString(R.string.christmas_second_day), name(provider, 2024, 12, 26));
        assertEquals(app.getString(R.string.easter), name(provider, 2024, 3, 31));
        assertEquals(app.getString(R.string.second_easter_day), name(provider, 2024, 4, 1));
        // Easter + 49 days: 31 March plus 49 days is 19 May.
        assertEquals(app.getString(R.string.petencost), name(provider, 2024, 5, 19));
        // Easter + 60 days: 30 May in 2024; in 2025 Easter falls on 20 April, which gives 19 June.
        assertEquals(app.getString(R.string.corpus_christi), name(provider, 2024, 5, 30));
        assertEquals(app.getString(R.string.corpus_christi), name(provider, 2025, 6, 19));
        // On a day with no other holiday, a user holiday gives its own name.
        assertEquals("Firma", name(provider, 2024, 6, 3));
        assertNull(name(provider, 2024, 5, 29));
        // isHoliday counts user holidays as well.
        assertTrue(provider.isHoliday(DateTime.forDateOnly(2024, 6, 3)));
        assertFalse(provider.isHoliday(DateTime.forDateOnly(2024, 6, 4)));
    }
}
