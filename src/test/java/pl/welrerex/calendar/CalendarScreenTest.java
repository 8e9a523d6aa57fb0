/*
 * Robolectric tests of the month grid: moving between months, the month picker, the list for a
 * tapped day, the long-press day menu, and cell colours. Colours are checked for built-in and
 * user-defined shift systems, for four-crew labels, and after a colour preference changes. A
 * cell's colour is read from its background_all layer. Fixed colours stored in color1 to color4
 * before startCalendar make each shift slot recognisable.
 */
package pl.welrerex.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.dialogfragment.daymenu.DayMenuOption;
import pl.welrerex.calendar.model.Note;
import pl.welrerex.calendar.model.OrganizerItem;
import pl.welrerex.calendar.utils.DayBackgroundManager;

/** The month grid (U10-U13) and its cells (C17, C18, C24). */
public class CalendarScreenTest extends CalendarTest {

    /**
     * Each colour is opaque and sets a single channel, so any mix-up between shift slots shows as
     * a wrong value.
     */
    private static final int FIRST = 0xFF110000, SECOND = 0xFF002200, THIRD = 0xFF000033;

    private void shiftColours() {
        prefs().edit().putInt("color1", FIRST).putInt("color2", SECOND).putInt("color3", THIRD).commit();
    }

    /** The colour the whole cell shows, or 0 when that layer is hidden. */
    private int colour(View cell) {
        View all = cell.findViewById(R.id.background_all);
        // A hidden layer yields 0, which matches none of the fixed colours.
        return all.getVisibility() == View.VISIBLE ? ((ColorDrawable) all.getBackground()).getColor() : 0;
    }

    /**
     * Visible TextViews are collected depth-first in child-index order, which lets the tests check
     * the order in which rows are shown. Hidden text views are skipped.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void monthShowsShiftDaysAndMovesByMonth() {
        shiftColours();
        startCalendar("THREE_24H");
        DateTime today = DateTime.today(TimeZone.getDefault());
        // The calendar's month agrees with date4j's 1-12 month here.
        assertEquals((int) today.getMonth(), caldroid().getMonth());

        activity.findViewById(R.id.next_month_button).performClick();
        idle();

        // Adding one month to the first of the month cannot overflow. For example, December 2024
        // gives January 2025, which is why the year is checked too.
        DateTime next = today.getStartOfMonth().plus(0, 1, 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
        assertEquals((int) next.getMonth(), caldroid().getMonth());
        assertEquals((int) next.getYear(), caldroid().getYear());
        List<Integer> days = new ArrayList<>();
        for (int d = 5; d <= 8; d++) {
            days.add(colour(cell(next.getYear(), next.getMonth(), d)));
        }
        // Four consecutive days of a three-day rotation must show all three colours, and the first
        // and fourth days fall on the same slot.
        assertTrue(days.contains(FIRST) && days.contains(SECOND) && days.contains(THIRD));
        assertEquals(days.get(0), days.get(3));
    }

    @Test
    public void monthTitleOpensPickerAndMovesThere() {
        startCalendar("THREE_24H");
        caldroid().getMonthTitleTextView().performClick();
        idle();

        DatePickerDialog picker = (DatePickerDialog) dialog("fragment_month_year_picker");
        // DatePicker months are 0-based, so month index 1 is February.
        picker.updateDate(2020, 1, 1);
        assertEquals("lut 2020", shadowOf(picker).getTitle().toString());
        // The day spinner is hidden, so the picker chooses only the month and year.
        assertEquals(View.GONE, picker.getDatePicker().findViewById(
                android.content.res.Resources.getSystem().getIdentifier("day", "id", "android")).getVisibility());
        // Month index 2 is March, which the calendar then shows as month 3 of 2020.
        picker.updateDate(2020, 2, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(3, caldroid().getMonth());
        assertEquals(2020, caldroid().getYear());
    }

    @Test
    public void tappedDayListsNoteHolidayAndOrganizer() {
        startCalendar("THREE_24H");
        showMonth(2024, 5);
        DatabaseHelper.getNoteDAO().create(new Note(day(2024, 5, 3), "Zabrać mundur"));
        // The organizer entry falls at 09:00 that day: local midnight plus 32,400,000 ms.
        DatabaseHelper.getOrganizerItemDao().insert(new OrganizerItem(millis(2024, 5, 3) + 9 * 3600_000L, "Zebranie"));

        tap(2024, 5, 3);

        RecyclerView list = laidOut(activity.findViewById(R.id.organizer_items_recycler_view));
        // Three rows are expected: the note, the public holiday and the organizer entry. The
        // asserts below fix that order.
        assertEquals(3, list.getAdapter().getItemCount());
        String shown = texts(list, new ArrayList<>()).toString();
        assertTrue(shown, shown.indexOf("Zabrać mundur") < shown.indexOf(app.getString(R.string.constitution_day)));
        assertTrue(shown, shown.indexOf(app.getString(R.string.constitution_day)) < shown.indexOf("Zebranie"));
        // The tapped day's cell shows its foreground layer.
        assertEquals(View.VISIBLE, cell(2024, 5, 3).findViewById(R.id.foreground).getVisibility());
    }

    @Test
    public void longPressOpensDayMenu() {
        startCalendar("THREE_24H");
        showMonth(2024, 5);

        AlertDialog menu = longPress(2024, 5, 7);

        assertTrue(menu.isShowing());
        // The menu title is the day formatted as DD-MM-YYYY.
        assertEquals("07-05-2024", shadowOf(menu).getTitle().toString());
        ListAdapter rows = menu.getListView().getAdapter();
        int[] labels = {R.string.note, R.string.organizer, R.string.duty, R.string.free_duty, R.string.on_call,
                R.string.vacation, R.string.sick, R.string.departure_day, R.string.delegation, R.string.worked_additionally,
                R.string.hours_taken, R.string.clear_selections, R.string.name_day, R.string.extra_holiday};
        // The count is checked first, so a missing or extra row fails even if the shared prefix
        // matches.
        assertEquals(labels.length, rows.getCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((DayMenuOption) rows.getItem(i)).getText());
        }
    }

    @Test
    public void builtInSystemCellsOnGivenDates() {
        shiftColours();
        startCalendar("THREE_24H");
        showMonth(2024, 5);

        // For THREE_24H these fixed dates pin the rotation: 8 May shows the third colour, 9 May
        // the first and 10 May the second.
        assertEquals(THIRD, colour(cell(2024, 5, 8)));
        assertEquals(FIRST, colour(cell(2024, 5, 9)));
        assertEquals(SECOND, colour(cell(2024, 5, 10)));
    }

    @Test
    public void userDefinedSystemCellsOnGivenDates() {
        // One user schedule is set here. The asserts show days 3, 7 and 10 in its colour and days
        // 1 and 8 in the default cell background.
        prefs().edit().putString("userShift.days", "false,2024-05-06,0,2,2,-7829368,1;").commit();
        startCalendar("USER_DEFINED");
        showMonth(2024, 5);

        assertEquals(-7829368, colour(cell(2024, 5, 7)));
        assertEquals(-7829368, colour(cell(2024, 5, 10)));
        assertEquals(-7829368, colour(cell(2024, 5, 3)));
        int free = app.getResources().getColor(R.color.default_cell_background);
        assertEquals(free, colour(cell(2024, 5, 8)));
        assertEquals(free, colour(cell(2024, 5, 1)));
    }

    @Test
    public void laterScheduleKeepsAnEarlierOnesWeekendColour() {
        // A second schedule starts two days after the first, with its own colour.
        prefs().edit().putString("userShift.days",
                "false,2024-05-06,0,2,2,-7829368,1;false,2024-05-08,0,2,2,-16776961,2;").commit();
        startCalendar("USER_DEFINED");
        showMonth(2024, 5);

        assertEquals(0xFF6C6C6C, colour(cell(2024, 5, 11)));   // the first schedule's Saturday, darkened
    }

    @Test
    public void fourShiftCrewLabelsNameTheCrewOfTheColour() {
        int fourth = 0xFF444444;
        shiftColours();
        prefs().edit().putInt("color4", fourth).commit();
        startCalendar("FOUR_24H");
        showMonth(2024, 5);

        List<String> crews = java.util.Arrays.asList("ZM I", "ZM II", "ZM III", "ZM IV");
        int[] colours = {FIRST, SECOND, THIRD, fourth};
        for (int d = 6; d <= 9; d++) {
            // getShift names the crew on duty that day. Its index in crews picks the expected
            // colour, so "ZM II" must show SECOND.
            String crew = DayBackgroundManager.getInstance().getShift(app, day(2024, 5, d));
            assertEquals(crew, colours[crews.indexOf(crew)], colour(cell(2024, 5, d)));
        }
    }

    @Test
    public void cellsRedrawnAfterColourChange() {
        shiftColours();
        startCalendar("THREE_24H");
        showMonth(2024, 5);
        View before = cell(2024, 5, 10);

        // Android keeps shared-preference change listeners only by weak reference, so a collection
        // drops any listener not held elsewhere.
        System.gc(); // the calendar must still hear the change after a collection
        prefs().edit().putInt("color2", 0xFF004400).commit();
        idle();

        View after = cell(2024, 5, 10);
        // The redraw builds a new cell view rather than recolouring the old one.
        assertNotSame(before, after);
        assertEquals(0xFF004400, colour(after));
    }
}
