/*
 * Exercises screens reached from the calendar: the note and name day screens started from the
 * long-press day menu, the schedule photo picked for the current month and then shared, and the
 * help page in the drawer. The tests rely on CalendarTest helpers such as startCalendar,
 * longPress, pickRow, clickMenu, idle and fragment. Each test takes the Intent the calendar
 * activity started and builds the target activity from it separately, so that screen receives
 * exactly the extras the calendar sent. Dates are taken relative to today in the default time
 * zone, which is held in one field.
 */
package pl.welrerex.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.roomorama.caldroid.CaldroidFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import pl.welrerex.calendar.activity.NameDayActivity;
import pl.welrerex.calendar.activity.NoteActivity;
import pl.welrerex.calendar.activity.PhotoOfScheduleActivity;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.dialogfragment.daymenu.DayMenuOption;
import pl.welrerex.calendar.dialogfragment.daymenu.DayMenuOptionKt;
import pl.welrerex.calendar.dialogfragment.daymenu.NameDayOption;
import pl.welrerex.calendar.dialogfragment.daymenu.NoteOption;
import pl.welrerex.calendar.schedule.SinglePhotoActivity;

import hirondelle.date4j.DateTime;

/** Screens reached from the calendar and the drawer: note, name day, schedule photo, help (U24, U28, U44, U64). */
public class ScreensTest extends CalendarTest {

    /**
     * Taken once per test instance, so every step of a test refers to the same day.
     */
    private final DateTime today = DateTime.today(TimeZone.getDefault());

    /** Long-presses today and picks the day menu option; returns the screen it starts. */
    private Intent dayOption(DayMenuOption option) {
        longPress(today.getYear(), today.getMonth(), today.getDay());
        // The menu row is found by the option's position in the shared options list, so the test
        // follows that list's order; "fragment_edit_name" is the tag of the dialog that the long
        // press opens.
        pickRow("fragment_edit_name", DayMenuOptionKt.getOptions().indexOf(option));
        // Returns the intent the option started, without running its activity; callers build that
        // activity themselves.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void noteSavedForADayShowsOnThatDay() {
        startCalendar("FOUR_24H");
        Intent intent = dayOption(NoteOption.INSTANCE);
        // Building NoteActivity from the captured intent hands it the day that was chosen in the
        // menu.
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        ((EditText) note.findViewById(R.id.note_activity_text)).setText("Szkolenie BHP");
        note.findViewById(R.id.note_activity_save).performClick();
        // Saving finishes the note screen.
        assertTrue(note.isFinishing());

        // Pausing and resuming the calendar mirrors a return from the note screen before the day
        // is selected.
        controller.pause().resume();
        CaldroidFragment caldroid = (CaldroidFragment) activity.getSupportFragmentManager().findFragmentById(R.id.calendar1);
        // The date tap is delivered straight to Caldroid's listener, with a null view, as the
        // start of today in milliseconds from millis.
        caldroid.getCaldroidListener().onSelectDate(new Date(millis(today.getYear(), today.getMonth(), today.getDay())), null);
        idle();
        RecyclerView dayList = calendar().getView().findViewById(R.id.organizer_items_recycler_view);
        // RecyclerView creates its rows only during measure and layout, which are forced here;
        // without them getChildAt(0) would have no row to return.
        dayList.measure(0, 0);
        dayList.layout(0, 0, 1000, 1000);
        // The row shows the saved note text after the fixed prefix that the app puts in front of
        // it.
        assertEquals("Notatka: Szkolenie BHP", ((TextView) dayList.getChildAt(0).findViewById(R.id.textView_note)).getText().toString());
    }

    @Test
    public void nameDayAddedShowsOnTheDayAndCanBeRemoved() {
        startCalendar("FOUR_24H");
        Intent intent = dayOption(NameDayOption.INSTANCE);
        NameDayActivity screen = Robolectric.buildActivity(NameDayActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.name_day_activity_input)).setText("Anny");
        // Add stores the typed name for the day carried by the intent.
        screen.findViewById(R.id.name_day_activity_add).performClick();

        // The day's screen opened again lists the name.
        screen = Robolectric.buildActivity(NameDayActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.name_day_activity_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Anny", list.getAdapter().getItem(0));

        // Tapping the row asks for confirmation, and the positive button of the newest dialog
        // removes the name; idle lets the adapter refresh before its count is read.
        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());
        // The removal must reach the database as well, not only the list.
        assertTrue(DatabaseHelper.getNameDayDAO().getAll().isEmpty());
    }

    @Test
    public void schedulePhotoStoredForAMonthIsTheOneShared() throws Exception {
        startCalendar("FOUR_24H");
        clickMenu(R.id.camera);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The camera menu item passes the month on screen, today's month at start, as extra.month.
        assertEquals(today.getMonth().intValue(), intent.getIntExtra("extra.month", 0));
        PhotoOfScheduleActivity photo = Robolectric.buildActivity(PhotoOfScheduleActivity.class, intent).setup().get();
        photo.findViewById(R.id.photo_schedule_pick).performClick();
        Intent pick = shadowOf(photo).getNextStartedActivity();
        // A three-byte file is returned as the picked image; the same bytes must come out of the
        // file that the share sends.
        File picked = File.createTempFile("grafik", ".jpg");
        Files.write(picked.toPath(), new byte[] {1, 2, 3});
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After a successful pick, the photo screen opens SinglePhotoActivity.
        assertEquals(SinglePhotoActivity.class.getName(), shadowOf(photo).getNextStartedActivity().getComponent().getClassName());

        clickMenu(R.id.share);
        // Row 2 of the share dialog sends the month's schedule photo; the chooser intent carries
        // the actual send intent in EXTRA_INTENT.
        pickRow("dialog.share", 2);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(shared.toPath()));
    }

    @Test
    public void helpPageOpensFromTheDrawer() {
        startCalendar("FOUR_24H");
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // Takes the same route as a tap in the drawer, and idle applies the fragment change.
        drawer.getMenu().performIdentifierAction(R.id.nav_help, 0);
        idle();
        Fragment help = fragment("HelpFragment");
        assertTrue(help.isVisible());
        // The action bar title must equal the help item's menu title.
        assertEquals(drawer.getMenu().findItem(R.id.nav_help).getTitle(), activity.getSupportActionBar().getTitle());
    }
}
