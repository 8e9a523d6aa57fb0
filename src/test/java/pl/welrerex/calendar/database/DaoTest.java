/*
 * Robolectric tests of the DAOs reached through DatabaseHelper and of the Calendar.db schema:
 * creating it, upgrading it from versions 2 and 3, and the queries and uniqueness rules of each
 * table. The upgrade tests first write an old-version file with raw SQLite and set its user
 * version. The first DAO call then opens it through the helper, which runs the upgrade. Days are
 * passed as date-only DateTime values, while some entities take epoch milliseconds from millis.
 */
package pl.welrerex.calendar.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import pl.welrerex.calendar.AppTest;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.DayHours;
import pl.welrerex.calendar.model.ExtraHolidays;
import pl.welrerex.calendar.model.NameDay;
import pl.welrerex.calendar.model.Note;
import pl.welrerex.calendar.model.OrganizerItem;
import pl.welrerex.calendar.model.ShiftSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DaoTest extends AppTest {

    /**
     * Date-only DateTime, the form the DAO queries take for days.
     */
    private static DateTime day(int year, int month, int day) {
        return DateTime.forDateOnly(year, month, day);
    }

    /** C09: the first DAO call opens Calendar.db with all six tables. */
    @Test
    public void firstDaoCallCreatesDatabaseWithAllTables() {
        // This DAO call is what opens and creates Calendar.db; the file is then opened read-only
        // to list its tables from sqlite_master.
        assertTrue(DatabaseHelper.getDayActionDAO().getAll().isEmpty());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Calendar.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        List<String> tables = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        db.close();
        for (String table : new String[] {"day_actions", "name_days", "day_hours", "notes", "organizer_item", "extra_holidays"}) {
            assertTrue(table + " in " + tables, tables.contains(table));
        }
    }

    /** C09: a version 3 database gets the extra holidays table and its hours turned into minutes. */
    @Test
    public void upgradeFromVersion3MovesHoursToMinutes() {
        // The database directory may not exist before the first open, so it is made before the raw
        // file is written.
        app.getDatabasePath("Calendar.db").getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("Calendar.db"), null);
        // Version 3 layout, which keeps whole hours in the workHours and paidHours columns.
        db.execSQL("CREATE TABLE day_hours (id INTEGER PRIMARY KEY AUTOINCREMENT, date BIGINT, workHours INTEGER,"
                + " paidHours INTEGER, shift_system VARCHAR)");
        // 3 work hours and 1 paid hour, which the upgrade has to turn into 180 and 60 minutes.
        db.execSQL("INSERT INTO day_hours (date, workHours, paidHours, shift_system) VALUES (?, 3, 1, 'FOUR_24H')",
                new Object[] {millis(2024, 5, 10)});
        // Setting the user version to 3 and closing makes the helper find an old database on its
        // next open and run its upgrade.
        db.setVersion(3);
        db.close();

        List<DayHours> hours = DatabaseHelper.getDayHoursDAO().getAll();
        assertEquals(1, hours.size());
        assertEquals(180, hours.get(0).getWorkMinutes());
        assertEquals(60, hours.get(0).getPaidMinutes());
        // getAll succeeds on an empty table, which shows the upgrade created the extra holidays
        // table.
        assertTrue(DatabaseHelper.getExtraHolidaysDao().getAll().isEmpty());
    }

    /** C09: a version 2 database, too, gets the tables and columns that version 4 added. */
    @Test
    public void upgradeFromVersion2ReachesVersion4() {
        app.getDatabasePath("Calendar.db").getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("Calendar.db"), null);
        db.execSQL("CREATE TABLE day_hours (id INTEGER PRIMARY KEY AUTOINCREMENT, date BIGINT, workHours INTEGER,"
                + " paidHours INTEGER, shift_system VARCHAR)");
        // Version 2 with only day_hours; reaching the extra holidays table needs the upgrade to
        // carry it through to version 4.
        db.setVersion(2);
        db.close();

        assertTrue(DatabaseHelper.getExtraHolidaysDao().getAll().isEmpty());
    }

    /** C10: day actions, nearest duty and free day, interval and the unique date/action/system combo. */
    @Test
    public void dayActionsStoreAndFindNearestDays() {
        DayActionDao dao = DatabaseHelper.getDayActionDAO();
        // Rows: 10 and 13 May in THREE_24H, and 11 May in FOUR_24H.
        dao.create(new DayAction(day(2024, 5, 10), DayAction.Action.SLUZBA, ShiftSystem.THREE_24H));
        dao.create(new DayAction(day(2024, 5, 13), DayAction.Action.SLUZBA, ShiftSystem.THREE_24H));
        dao.create(new DayAction(day(2024, 5, 11), DayAction.Action.SLUZBA, ShiftSystem.FOUR_24H));

        // From 11 May in THREE_24H the next duty is 13 May; the 11 May duty belongs to FOUR_24H
        // and is ignored.
        assertEquals(day(2024, 5, 13), dao.getNearestDutyDay(day(2024, 5, 11), ShiftSystem.THREE_24H));
        // From 10 May, 11 May has no THREE_24H action, so it is the nearest free day.
        assertEquals(day(2024, 5, 11), dao.getNearestFreeDay(day(2024, 5, 10), ShiftSystem.THREE_24H));
        // The 10 to 12 May interval in THREE_24H holds only the 10 May row.
        assertEquals(1, dao.getForInterval(day(2024, 5, 10), day(2024, 5, 12), ShiftSystem.THREE_24H).size());
        assertEquals(Collections.singletonList(DayAction.Action.SLUZBA),
                dao.getDayActionsForDate(day(2024, 5, 11), ShiftSystem.FOUR_24H));
        // Repeating a row must throw; catching RuntimeException leaves the exact exception type
        // open.
        try {
            dao.create(new DayAction(day(2024, 5, 10), DayAction.Action.SLUZBA, ShiftSystem.THREE_24H));
            fail("the same action twice on a day");
        } catch (RuntimeException expected) {
            // unique combo of date, action and shift system
        }
        // Removing 13 May leaves 10 May in THREE_24H and 11 May in FOUR_24H.
        dao.deleteDayAction(day(2024, 5, 13), DayAction.Action.SLUZBA, ShiftSystem.THREE_24H);
        assertEquals(2, dao.getAll().size());
    }

    /** C11: worked and paid minutes per day and shift system. */
    @Test
    public void dayHoursStoreMinutesPerShiftSystem() {
        DayHoursDao dao = DatabaseHelper.getDayHoursDAO();
        // The constructor takes paid minutes before worked minutes: 60 paid and 150 worked, as the
        // getters below show.
        dao.create(new DayHours(day(2024, 5, 10), 60, 150, ShiftSystem.FOUR_24H));

        List<DayHours> may = dao.getForInterval(day(2024, 5, 1), day(2024, 5, 31), ShiftSystem.FOUR_24H);
        assertEquals(1, may.size());
        assertEquals(150, may.get(0).getWorkMinutes());
        assertEquals(60, may.get(0).getPaidMinutes());
        // The same interval in another shift system finds nothing.
        assertTrue(dao.getForInterval(day(2024, 5, 1), day(2024, 5, 31), ShiftSystem.THREE_24H).isEmpty());
        assertEquals(1, dao.getDayHours(day(2024, 5, 10), ShiftSystem.FOUR_24H).size());
    }

    /** C12: one note per day. */
    @Test
    public void notesAreOnePerDay() {
        NotesDao dao = DatabaseHelper.getNoteDAO();
        dao.create(new Note(day(2024, 5, 10), "abc"));

        assertEquals("abc", dao.queryForDate(day(2024, 5, 10)).get(0).getText());
        assertTrue(dao.queryForDate(day(2024, 5, 11)).isEmpty());
        try {
            dao.create(new Note(day(2024, 5, 10), "def"));
            fail("a second note on the same day");
        } catch (RuntimeException expected) {
            // the date is the key
        }
    }

    /** C13: name days have their own table beside the day actions. */
    @Test
    public void nameDaysLiveBesideDayActions() {
        // A day action on the same date checks that name-day writes and deletes leave day_actions
        // alone.
        DatabaseHelper.getDayActionDAO().create(new DayAction(day(2024, 5, 10), DayAction.Action.SLUZBA, ShiftSystem.FOUR_24H));
        NameDayDao dao = DatabaseHelper.getNameDayDAO();
        dao.create(new NameDay(day(2024, 5, 10), "Anna"));
        // Two names on one date are allowed.
        dao.create(new NameDay(day(2024, 5, 10), "Jan"));

        assertEquals(2, dao.getNameDays(day(2024, 5, 10)).size());
        assertEquals(2, dao.getAll().size());
        assertEquals(1, DatabaseHelper.getDayActionDAO().getAll().size());

        // Deleting by date and name removes just that name, leaving one.
        dao.deleteNameDay(day(2024, 5, 10), "Jan");
        assertEquals("Anna", dao.getNameDays(day(2024, 5, 10)).get(0).getName());
        // deleteAll empties name_days only; the day action count stays at 1.
        dao.deleteAll();
        assertTrue(dao.getAll().isEmpty());
        assertEquals(1, DatabaseHelper.getDayActionDAO().getAll().size());
    }

    /** C14: organizer items by day in time order, and the next one at least five minutes ahead. */
    @Test
    public void organizerItemsByDayAndNextAfterFiveMinutes() {
        OrganizerItemDao dao = DatabaseHelper.getOrganizerItemDao();
        // 09:00 on 10 May 2030 in the default zone; entries at 10:00, 09:00 and 09:00 the next day
        // are inserted out of time order.
        long nine = new DateTime("2030-05-10 09:00").getMilliseconds(java.util.TimeZone.getDefault());
        dao.insert(new OrganizerItem(nine + 3600_000L, "later"));
        dao.insert(new OrganizerItem(nine, "earlier"));
        dao.insert(new OrganizerItem(nine + 24 * 3600_000L, "next day"));

        // Only the two entries of 10 May come back, sorted by time even though the later one was
        // inserted first.
        List<OrganizerItem> day = dao.getSortedForDay(day(2030, 5, 10));
        assertEquals(2, day.size());
        assertEquals("earlier", day.get(0).getText());
        assertEquals("later", day.get(1).getText());
        // From 08:55 the 09:00 entry is exactly five minutes ahead and counts; from 08:56 it is
        // four minutes ahead, so the 10:00 entry is next.
        assertEquals("earlier", dao.findNextOrganizerItemAfterDate(new DateTime("2030-05-10 08:55")).getText());
        assertEquals("later", dao.findNextOrganizerItemAfterDate(new DateTime("2030-05-10 08:56")).getText());
        // findById finds the entry by the id the insert assigned.
        assertEquals("later", dao.findById(day.get(1).getId()).getText());
    }

    /** C15: the user's own holiday is found by its day and removed. */
    @Test
    public void extraHolidayIsFoundByDayAndDeleted() {
        ExtraHolidaysDao dao = DatabaseHelper.getExtraHolidaysDao();
        // Stored by epoch milliseconds but looked up by a date-only day.
        dao.create(new ExtraHolidays(millis(2024, 6, 3), "Firma"));

        assertEquals("Firma", dao.getExtraHoliday(day(2024, 6, 3)).getName());
        assertNull(dao.getExtraHoliday(day(2024, 6, 4)));
        // Deleted through a fresh instance with the same day and name rather than the stored
        // object.
        dao.delete(new ExtraHolidays(millis(2024, 6, 3), "Firma"));
        assertNull(dao.getExtraHoliday(day(2024, 6, 3)));
    }
}
