/*
 * A base for calendar screen tests that drives MainActivity's month grid and day menu by simulated
 * taps and long presses. startCalendar writes the shift system and first-run flag to preferences
 * and then builds the activity, so it has to run before any other helper: they all read the shared
 * activity and controller fields it sets. The grid helpers find the fragment for the visible
 * month, look up a day's adapter position, and fire click or long-click events on that cell. After
 * each simulated action, idle() drains the main looper so dialog fragments and redraws settle
 * before a test asserts anything. actions and mark go straight to the DAO to read and seed stored
 * rows.
 */
package pl.welrerex.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import hirondelle.date4j.DateTime;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.dialogfragment.CalendarCustomFragment;
import pl.welrerex.calendar.dialogfragment.daymenu.DayMenuOption;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.ShiftSystem;

/**
 * Starts the calendar as a phone does (MainActivity with a shift system chosen) and drives its grid and
 * the day menu the way a finger does.
 */
public abstract class CalendarTest extends AppTest {

    /**
     * Kept so returnToCalendar can step the same activity through its lifecycle.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected MainActivity startCalendar(String shiftSystem) {
        // commit() writes synchronously, so the activity built on the next line already sees both
        // keys when it starts.
        prefs().edit().putString("pref.shift.system", shiftSystem).putBoolean("pref.is.first.run", false).commit();
        // setup() takes the activity through create, start, resume and visible, so the grid exists
        // on return.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** The calendar goes to the background for another screen and comes back. */
    protected void returnToCalendar() {
        // Runs the same callbacks Android runs when another screen closes over the calendar, so
        // any refresh done on start or resume happens.
        controller.pause().stop().restart().start().resume();
        idle();
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, so fragment transactions, dialog shows and
        // posted redraws finish before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * date4j months are 1-based, so day(2024, 5, 1) is 1 May.
     */
    protected static DateTime day(int year, int month, int day) {
        return DateTime.forDateOnly(year, month, day);
    }

    protected CalendarFragment calendar() {
        // Returns null when no fragment holds that tag, because a cast of null succeeds.
        return (CalendarFragment) activity.getSupportFragmentManager().findFragmentByTag("current_fragment");
    }

    protected CalendarCustomFragment caldroid() {
        // The first matching fragment is returned; if none matches, the AssertionError fails the
        // test with a readable message instead of a later NullPointerException.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CalendarCustomFragment) {
                return (CalendarCustomFragment) fragment;
            }
        }
        throw new AssertionError("no calendar grid");
    }

    /** Moves the grid to a month as the app's month-year picker does. */
    protected void showMonth(int year, int month) {
        caldroid().moveToDateTime(day(year, month, 1));
        idle();
    }

    protected GridView grid() {
        CalendarCustomFragment caldroid = caldroid();
        // The current pager item modulo 4 selects one of the four page fragments, for example item
        // 1001 gives 1001 % 4 = 1.
        return caldroid.getFragments().get(caldroid.getDateViewPager().getCurrentItem() % 4).getGridView();
    }

    private int position(DateTime date) {
        ListAdapter adapter = grid().getAdapter();
        // A linear scan of every grid cell, so days from neighbouring months that appear on the
        // visible page are found as well.
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compares dates only, ignoring any time part of the adapter item.
            if (date.isSameDayAs((DateTime) adapter.getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("not on the grid: " + date);
    }

    /** The view the grid shows for the day. */
    protected View cell(int year, int month, int d) {
        GridView grid = grid();
        // getChildAt indexes the views on screen, not adapter positions, so the first visible
        // position is subtracted; position 12 with first visible 0 gives child 12.
        return grid.getChildAt(position(day(year, month, d)) - grid.getFirstVisiblePosition());
    }

    protected void tap(int year, int month, int d) {
        // The grid's item-click listener receives the cell view and its adapter position; the id
        // argument is unused here and passed as 0.
        grid().performItemClick(cell(year, month, d), position(day(year, month, d)), 0);
        idle();
    }

    /** Long-presses a day and returns the day menu it opens. */
    protected AlertDialog longPress(int year, int month, int d) {
        GridView grid = grid();
        // The listener is called directly with the same grid, view and position a real long press
        // would deliver.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(year, month, d), position(day(year, month, d)), 0);
        idle();
        // The day menu is the dialog of the fragment tagged "fragment_edit_name".
        return (AlertDialog) dialog("fragment_edit_name");
    }

    /** Long-presses a day and taps the menu row labelled with the string. */
    protected void dayMenu(int year, int month, int d, int option) {
        AlertDialog menu = longPress(year, month, d);
        ListAdapter rows = menu.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // getText yields a string resource id, which is compared as an int against option,
            // such as R.string.duty.
            if (((DayMenuOption) rows.getItem(i)).getText() == option) {
                // A null view is passed, so the listener has only the row position to go on.
                menu.getListView().performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no such row in the day menu");
    }

    /** Measures and lays out a list so its rows exist as views. */
    protected static RecyclerView laidOut(RecyclerView list) {
        // Exact 480 by 800 specs followed by layout() bind the adapter's rows, so getChildAt finds
        // row views afterwards.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    protected android.app.Dialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null when no fragment has the tag, so callers can assert that a dialog never
        // opened.
        return fragment == null ? null : fragment.getDialog();
    }

    /** Sets the open date picker to the day and confirms it. */
    protected void pickDate(int year, int month, int d) {
        DatePickerDialog picker = (DatePickerDialog) dialog("fragment_date_picker");
        // DatePickerDialog months are 0-based, so the 1-based month is decreased: pickDate(2024,
        // 5, 10) sets month 4.
        picker.updateDate(year, month - 1, d);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected List<DayAction.Action> actions(int year, int month, int d) {
        // Queries under the same preference key startCalendar wrote, so rows stored under a
        // different system are not returned.
        ShiftSystem system = ShiftSystem.getShiftSystemForValue(prefs().getString("pref.shift.system", ""));
        return DatabaseHelper.getDayActionDAO().getDayActionsForDate(day(year, month, d), system);
    }

    protected void clickMenu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    protected <T extends Fragment> T fragment(String tag) {
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment;
    }

    /** Taps a row of the list dialog shown by the fragment with this tag. */
    protected void pickRow(String tag, int row) {
        shadowOf((AlertDialog) dialog(tag)).clickOnItem(row);
        idle();
    }

    protected String alertMessage() {
        // The message is read from the fragment's arguments rather than from the dialog's views.
        return this.<DialogFragment>fragment("dialog_alert_message").getArguments().getString("arg.message");
    }

    protected static void mark(DayAction.Action action, int year, int month, int... days) {
        for (int d : days) {
            // Rows are always stored under FOUR_24H, so actions() only finds them in tests started
            // with that system.
            DatabaseHelper.getDayActionDAO().create(new DayAction(day(year, month, d), action, ShiftSystem.FOUR_24H));
        }
    }
}
