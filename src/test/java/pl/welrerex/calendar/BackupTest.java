/*
 * Robolectric tests of backups on the calendar screen. They cover saving through the save menu to
 * a JSON file in the backup folder, restoring that file through a chooser, refusing a file from
 * another app, and the autosave written when the calendar is destroyed after a change. They use
 * CalendarTest helpers to start the calendar, mark days and pick menu rows, then check the DAOs,
 * preferences and toasts.
 */
package pl.welrerex.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.dialogfragment.daymenu.DayMenuOptionKt;
import pl.welrerex.calendar.dialogfragment.daymenu.DutyOption;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.Note;

import hirondelle.date4j.DateTime;

/** Backups from the calendar's save menu, restoring one, and the automatic backup (U41-U43, C27). */
public class BackupTest extends CalendarTest {

    /**
     * This is the backup folder. It is emptied before each test so exportFromMenu can expect
     * exactly one JSON file.
     */
    private final File backups = new File(ShiftCalendarApplication.BACKUP_PATH);

    @Before
    public void removeOldBackups() {
        // listFiles returns null when the folder does not exist yet, which is treated as empty.
        File[] files = backups.listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
    }

    private File exportFromMenu() {
        clickMenu(R.id.save);
        // Row 0 of the backup dialog writes a new backup file.
        pickRow("dialog.backup", 0);
        File[] files = backups.listFiles((dir, name) -> name.endsWith(".json"));
        assertEquals(1, files.length);
        return files[0];
    }

    /**
     * Each stored action is rendered as "date action" and the list is sorted, so comparisons after
     * a restore do not depend on row order.
     */
    private static List<String> actions() {
        List<String> actions = new java.util.ArrayList<>();
        for (DayAction action : DatabaseHelper.getDayActionDAO().getAll()) {
            actions.add(action.getDate() + " " + action.getAction());
        }
        Collections.sort(actions);
        return actions;
    }

    @Test
    public void backupWrittenToAFile() throws Exception {
        startCalendar("FOUR_24H");
        mark(DayAction.Action.SLUZBA, 2024, 5, 2);
        JSONObject backup = new JSONObject(new String(Files.readAllBytes(exportFromMenu().toPath()), StandardCharsets.UTF_8));
        assertEquals("Zapisano w folderze \"Kalendarz zmianowy/Kopia zapasowa\"", ShadowToast.getTextOfLatestToast());
        // Dates appear in the dayActions array as YYYY-MM-DD strings.
        assertEquals("2024-05-02", backup.getJSONArray("dayActions").getJSONObject(0).getString("date"));
        assertEquals("FOUR_24H", backup.getString("SHIFT_SYSTEM"));
    }

    @Test
    public void restoringTheFileBringsTheSameDataBack() {
        startCalendar("FOUR_24H");
        mark(DayAction.Action.SLUZBA, 2024, 5, 2, 6);
        mark(DayAction.Action.URLOP, 2024, 5, 8);
        DatabaseHelper.getNoteDAO().create(new Note(DateTime.forDateOnly(2024, 5, 6), "Kurs"));
        // The brigade preferences must survive the round trip, as the asserts after the restore
        // show.
        prefs().edit().putString("userShift.brigades.days", "A,1,x,2,x,2,x,4").putBoolean("userShift.brigades.weeksOff", true).commit();
        List<String> before = actions();
        File file = exportFromMenu();
        // All data is wiped here so that only the restore can bring it back.
        DatabaseHelper.getDayActionDAO().deleteAll();
        DatabaseHelper.getNoteDAO().deleteAll();
        prefs().edit().remove("userShift.brigades.days").remove("userShift.brigades.weeksOff").commit();

        clickMenu(R.id.save);
        // Row 2 opens a chooser. Its result is then delivered with the exported file's URI, as a
        // file pick would.
        pickRow("dialog.backup", 2);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Idling lets the restore finish before anything is asserted.
        idle();
        assertEquals("Wczytano", ShadowToast.getTextOfLatestToast());
        assertEquals(before, actions());
        assertEquals("Kurs", DatabaseHelper.getNoteDAO().queryForDate(DateTime.forDateOnly(2024, 5, 6)).get(0).getText());
        assertEquals("A,1,x,2,x,2,x,4", prefs().getString("userShift.brigades.days", null));
        assertTrue(prefs().getBoolean("userShift.brigades.weeksOff", false));
    }

    @Test
    public void restoringAFileOfAnotherAppKeepsTheData() throws Exception {
        startCalendar("FOUR_24H");
        mark(DayAction.Action.SLUZBA, 2024, 5, 2);
        File file = File.createTempFile("kopia", ".json");
        Files.write(file.toPath(), "{\"appName\":\"x\",\"version\":\"1.1\"}".getBytes(StandardCharsets.UTF_8));
        // The result is delivered straight to onActivityResult with the backup request code. The
        // file names another app, so the restore is refused with an error toast and the one marked
        // day stays.
        activity.onActivityResult(ShiftCalendarApplication.REQUEST_CODE_BACKUP, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("Nieobsługiwalny format danych - aplikacja", ShadowToast.getTextOfLatestToast());
        assertEquals(1, actions().size());
    }

    @Test
    public void leavingTheCalendarAfterAChangeWritesTheAutoBackup() throws Exception {
        startCalendar("FOUR_24H");
        File autosave = new File(backups, "autosave.json");
        // Destroying the calendar without a change writes no autosave.
        controller.pause().stop().destroy();
        assertFalse(autosave.exists());

        startCalendar("FOUR_24H");
        DateTime today = DateTime.today(TimeZone.getDefault());
        longPress(today.getYear(), today.getMonth(), today.getDay());
        // The Duty row is found by its index in the option list, so the test follows any change in
        // menu order.
        pickRow("fragment_edit_name", DayMenuOptionKt.getOptions().indexOf(DutyOption.INSTANCE));
        controller.pause().stop().destroy();
        assertTrue(autosave.exists());
        String json = new String(Files.readAllBytes(autosave.toPath()), StandardCharsets.UTF_8);
        assertEquals(today.format("YYYY-MM-DD"),
                new JSONObject(json).getJSONArray("dayActions").getJSONObject(0).getString("date"));
        // Once the autosave is written, the pending-changes flag is cleared.
        assertFalse(prefs().getBoolean("prefs.changes", true));
    }
}
