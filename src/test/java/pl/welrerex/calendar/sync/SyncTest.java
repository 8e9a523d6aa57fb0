/*
 * Tests that the whole local data set goes to the backend and comes back, replacing the local
 * tables. Each test first calls logIn, which registers an account and stores its id, e-mail and
 * token in AccountPreferences, and then seed, which writes one row into each table plus an
 * overtime preference. An upload is started either by leaving MainActivity or by calling
 * SyncController.sendAllDataToCloud, and await polls cloudCopy until the backend returns data for
 * the user. download calls loadFormCloud, waits for its completion callback, and the tests then
 * read the tables back through DatabaseHelper.
 */
package pl.welrerex.calendar.sync;

import static org.junit.Assert.assertEquals;
import static pl.welrerex.calendar.account.AccountTest.await;

import hirondelle.date4j.DateTime;

import java.io.IOException;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.welrerex.calendar.AppTest;
import pl.welrerex.calendar.MainActivity;
import pl.welrerex.calendar.account.AccountPreferences;
import pl.welrerex.calendar.backend.Backend;
import pl.welrerex.calendar.backend.dto.UserDto;
import pl.welrerex.calendar.backend.sync.dto.DayActionDto;
import pl.welrerex.calendar.backend.sync.dto.SyncDataDto;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.DayHours;
import pl.welrerex.calendar.model.ExtraHolidays;
import pl.welrerex.calendar.model.Note;
import pl.welrerex.calendar.model.OrganizerItem;
import pl.welrerex.calendar.model.ShiftSystem;
import pl.welrerex.calendar.utils.Date;

/** U07/C29, C30: whole-set upload to the backend stand-in and download that replaces the local tables. */
public class SyncTest extends AppTest {

    /**
     * The single day every seeded row is tied to; the zone test also compares against it after a
     * download in another zone.
     */
    private static final DateTime DAY = DateTime.forDateOnly(2024, 5, 10);

    @Test
    public void leavingTheMainScreenUploadsAllData() throws IOException {
        UserDto user = logIn("u07@example.com");
        seed();
        // Pausing and stopping the activity starts the upload, which completes off the test
        // thread, hence the await below.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();

        // A one-element array lets the polling lambda keep the copy it fetched.
        SyncDataDto[] cloud = new SyncDataDto[1];
        await(() -> (cloud[0] = cloudCopy(user)) != null);
        assertEquals("SLUZBA", cloud[0].getDayActionDtos().get(0).getAction());
        // The day goes up as the millis of its midnight in UTC.
        assertEquals(DAY.getMilliseconds(TimeZone.getTimeZone("UTC")), cloud[0].getDayActionDtos().get(0).getDate());
        assertEquals("FOUR_24H", cloud[0].getDayActionDtos().get(0).getShiftSystem());
        // The DayHours row was seeded as 45 and 120, which arrive as paid and work minutes.
        assertEquals(45, cloud[0].getDayHourDtos().get(0).getPaidMinutes());
        assertEquals(120, cloud[0].getDayHourDtos().get(0).getWorkMinutes());
        assertEquals("notatka", cloud[0].getNoteDtos().get(0).getText());
        assertEquals("spotkanie", cloud[0].getOrganizerItems().get(0).getText());
        assertEquals("święto", cloud[0].getExtraHolidays().get(0).getName());
        assertEquals(90, cloud[0].getInitialOvertimesMinutes());
    }

    @Test
    public void downloadReplacesTheLocalTables() throws IOException {
        UserDto user = logIn("c30@example.com");
        seed();
        new SyncController(app).sendAllDataToCloud(app, false);
        await(() -> cloudCopy(user) != null);
        // After the upload the local side is changed in three ways (an extra note, no organizer
        // items, overtime set to 5), and the download must undo each one.
        DatabaseHelper.getNoteDAO().create(new Note(DateTime.forDateOnly(2024, 6, 1), "tylko lokalna"));
        DatabaseHelper.getOrganizerItemDao().deleteAll();
        prefs().edit().putInt("INITIAL_OVERTIMES_MINUTES_PREFS", 5).commit();
        download();

        List<DayAction> actions = DatabaseHelper.getDayActionDAO().getAll();
        assertEquals(1, actions.size());
        // The stored date is cut to the day before comparing, so any time part does not matter
        // here.
        assertEquals(DAY, actions.get(0).getDate().truncate(DateTime.Unit.DAY));
        List<Note> notes = DatabaseHelper.getNoteDAO().getAll();
        assertEquals(1, notes.size());
        assertEquals("notatka", notes.get(0).getText());
        assertEquals(DAY, notes.get(0).getDate().truncate(DateTime.Unit.DAY));
        List<DayHours> hours = DatabaseHelper.getDayHoursDAO().getAll();
        assertEquals(1, hours.size());
        assertEquals(120, hours.get(0).getWorkMinutes());
        assertEquals(1, DatabaseHelper.getOrganizerItemDao().getAll().size());
        // The extra holiday comes back with the same millis it was seeded with.
        assertEquals(millis(2024, 5, 12), DatabaseHelper.getExtraHolidaysDao().getAll().get(0).getDate());
        assertEquals(90, prefs().getInt("INITIAL_OVERTIMES_MINUTES_PREFS", 0));
    }

    /** C30: days uploaded in Warsaw are the same days when downloaded in New York. */
    @Test
    public void downloadInAnotherTimeZoneKeepsTheDays() throws IOException {
        // The default zone is saved and restored in finally, so later tests keep the zone they
        // started with.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
            UserDto user = logIn("c30-zone@example.com");
            seed();
            new SyncController(app).sendAllDataToCloud(app, false);
            await(() -> cloudCopy(user) != null);
            // Switching the zone between upload and download checks that dates are not shifted by
            // the zone offset.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            download();

            // Here the date must equal DAY exactly, without truncation, even though the download
            // runs in another zone.
            assertEquals(DAY, DatabaseHelper.getDayActionDAO().getAll().get(0).getDate());
            assertEquals("święto", DatabaseHelper.getExtraHolidaysDao().getExtraHoliday(DateTime.forDateOnly(2024, 5, 12)).getName());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** C30: a day action this version has no name for is passed over; the rest still replaces the tables. */
    @Test
    public void downloadPassesOverAnUnknownAction() throws IOException {
        UserDto user = logIn("c30-names@example.com");
        seed();
        new SyncController(app).sendAllDataToCloud(app, false);
        SyncDataDto[] cloud = new SyncDataDto[1];
        await(() -> (cloud[0] = cloudCopy(user)) != null);
        // The added action has a name the app does not know and no date; it is put at index 0 so
        // it is read before the known one.
        DayActionDto unknown = new DayActionDto();
        unknown.setAction("NOWA_AKCJA");
        unknown.setShiftSystem("FOUR_24H");
        cloud[0].getDayActionDtos().add(0, unknown);
        // The changed set is sent back, so the next download reads the unknown action from the
        // backend.
        Backend.instance().sendAllData(cloud[0], 1).execute();
        // Clearing the local notes makes the one restored note show that the rest of the download
        // still applied after the unknown entry.
        DatabaseHelper.getNoteDAO().deleteAll();
        download();

        assertEquals(1, DatabaseHelper.getDayActionDAO().getAll().size());
        assertEquals(1, DatabaseHelper.getNoteDAO().getAll().size());
    }

    private void download() {
        boolean[] done = new boolean[1];
        // The callback flips a flag that await polls, because the download finishes
        // asynchronously.
        new SyncController(app).loadFormCloud(app, () -> done[0] = true, false);
        await(() -> done[0]);
    }

    private UserDto logIn(String email) throws IOException {
        Date end = new Date();
        // The demo end time comes from preferences, and -1 is used when none is stored.
        end.setTime(prefs().getLong("pref.demo.end.time", -1));
        // Registration returns the user whose id and token every later backend call needs.
        UserDto user = Backend.instance().registerWithGoogle(email, "token", false, end, "phone", "Phone").execute().body();
        AccountPreferences.setUserId(user.getId());
        AccountPreferences.setUserEmail(user.getEmail());
        AccountPreferences.setUserToken(user.getToken());
        return user;
    }

    private void seed() {
        DatabaseHelper.getDayActionDAO().create(new DayAction(DAY, DayAction.Action.SLUZBA, ShiftSystem.FOUR_24H));
        DatabaseHelper.getDayHoursDAO().create(new DayHours(DAY, 45, 120, ShiftSystem.FOUR_24H));
        DatabaseHelper.getNoteDAO().create(new Note(DAY, "notatka"));
        // The organizer item is set one hour (3,600,000 ms) after the millis for 2024-05-11.
        DatabaseHelper.getOrganizerItemDao().insert(new OrganizerItem(millis(2024, 5, 11) + 3_600_000, "spotkanie"));
        DatabaseHelper.getExtraHolidaysDao().create(new ExtraHolidays(millis(2024, 5, 12), "święto"));
        prefs().edit().putInt("INITIAL_OVERTIMES_MINUTES_PREFS", 90).commit();
    }

    /**
     * Fetches the user's data from the backend; await uses a null body as meaning the upload has
     * not arrived yet.
     */
    private static SyncDataDto cloudCopy(UserDto user) {
        try {
            return Backend.instance().getAllData(user.getId(), user.getToken(), 1).execute().body();
        } catch (IOException e) {
            // The IOException is wrapped so the method can be called inside await's lambda, which
            // throws no checked exceptions.
            throw new AssertionError(e);
        }
    }
}
