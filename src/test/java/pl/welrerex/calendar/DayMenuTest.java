/*
 * Tests each day-menu option from the long press through to the stored rows and the redrawn grid
 * cell. Most tests start under THREE_24H with May 2024 shown. A test picks an option, answers any
 * follow-up date, time or name dialog, and then checks both the DAOs and the views inside the
 * cell. Organizer tests follow the started intent into OrganizerActivity, build that activity and
 * edit there, then call returnToCalendar so the cell is redrawn from the database. Screen-lock
 * tests check that rows which edit data show a toast and store nothing, while the rows that open
 * other screens still work.
 */
package pl.welrerex.calendar;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.DayAction.Action;
import pl.welrerex.calendar.model.DayHours;
import pl.welrerex.calendar.model.OrganizerItem;
import pl.welrerex.calendar.model.ShiftSystem;
import pl.welrerex.calendar.organizer.OrganizerActivity;

/** Each option of the day menu, from the long press to the stored rows and the redrawn cell (U14-U31, C25). */
public class DayMenuTest extends CalendarTest {

    /**
     * THREE_24H must match the system that hours() and actions() query with.
     */
    private void startInMay2024() {
        startCalendar("THREE_24H");
        showMonth(2024, 5);
    }

    private TextView text(int day, int id) {
        // Looks up a view inside the day's cell, such as left_top, which shows the mark's letter.
        return cell(2024, 5, day).findViewById(id);
    }

    /** Sets the open hours-and-minutes picker and confirms it. */
    private void pickTime(int hours, int minutes) {
        // Both pickers are read when the positive button is clicked.
        AlertDialog picker = (AlertDialog) dialog("fragment_time_picker");
        ((NumberPicker) picker.findViewById(R.id.shift_length_dialog_hours_picker)).setValue(hours);
        ((NumberPicker) picker.findViewById(R.id.shift_length_dialog_minutes_picker)).setValue(minutes);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private DayHours hours(int day) {
        List<DayHours> rows = DatabaseHelper.getDayHoursDAO().getDayHours(day(2024, 5, day), ShiftSystem.THREE_24H);
        // Exactly one row per day is required, so choosing a value again has to replace the row
        // instead of adding another.
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    @Test
    public void dutyMarkedAndUnmarked() {
        startInMay2024();

        dayMenu(2024, 5, 14, R.string.duty);
        // The duty row stores SLUZBA, shown as "S" and drawn with a bold day number.
        assertEquals(singletonList(Action.SLUZBA), actions(2024, 5, 14));
        assertEquals("S", text(14, R.id.left_top).getText().toString());
        assertEquals(Typeface.BOLD, text(14, R.id.day).getTypeface().getStyle());

        // Choosing duty on a day already marked with duty clears it and hides the letter.
        dayMenu(2024, 5, 14, R.string.duty);
        assertTrue(actions(2024, 5, 14).isEmpty());
        assertEquals(View.GONE, text(14, R.id.left_top).getVisibility());
    }

    @Test
    public void freeDutyFillsTheMonthsDutyDays() {
        // The fill option is set before the activity starts, so it is already in place when the
        // menu is used.
        prefs().edit().putBoolean("sluzba_wolna_multi_pref", true).commit();
        startInMay2024();

        dayMenu(2024, 5, 14, R.string.free_duty);

        assertEquals(singletonList(Action.SLUZBA_WOLNA), actions(2024, 5, 14));
        // Under THREE_24H, marking 14 May fills every third day from 2 May (2, 5, …, 29, since 14
        // = 2 + 4 × 3), and 14 May keeps SLUZBA_WOLNA.
        for (int d = 2; d <= 31; d += 3) {
            assertEquals("day " + d, d == 14 ? singletonList(Action.SLUZBA_WOLNA) : singletonList(Action.SLUZBA), actions(2024, 5, d));
        }
        assertTrue(actions(2024, 5, 15).isEmpty());
    }

    @Test
    public void freeDutyOnANextMonthsDayFillsThatMonth() {
        prefs().edit().putBoolean("sluzba_wolna_multi_pref", true).commit();
        startInMay2024();

        // 2 June appears on the May page; the fill then lands in June (5 June = 2 + 3), while 5
        // May, part of the same three-day cycle, stays empty.
        dayMenu(2024, 6, 2, R.string.free_duty);

        assertEquals(singletonList(Action.SLUZBA), actions(2024, 6, 5));
        assertTrue(actions(2024, 5, 5).isEmpty());
    }

    @Test
    public void freeDutyUnderASystemWithoutACycleFillsNothing() {
        prefs().edit().putBoolean("sluzba_wolna_multi_pref", true).commit();
        // Under PS_FIVE_8H only the chosen day is stored, so the table holds exactly one row.
        startCalendar("PS_FIVE_8H");
        showMonth(2024, 5);

        dayMenu(2024, 5, 14, R.string.free_duty);

        assertEquals(singletonList(Action.SLUZBA_WOLNA), actions(2024, 5, 14));
        assertEquals(1, DatabaseHelper.getDayActionDAO().getAll().size());
    }

    @Test
    public void freeDutyWithoutFillTogglesTheDayOnly() {
        startInMay2024();
        dayMenu(2024, 5, 14, R.string.on_call);
        dayMenu(2024, 5, 14, R.string.departure_day);

        // Without the fill option, SLUZBA_WOLNA replaces DYZUR but keeps DZIEN_WYJAZDOWY, and 11
        // May, three days earlier, stays empty.
        dayMenu(2024, 5, 14, R.string.free_duty);

        assertEquals(new HashSet<>(asList(Action.DZIEN_WYJAZDOWY, Action.SLUZBA_WOLNA)), new HashSet<>(actions(2024, 5, 14)));
        assertTrue(actions(2024, 5, 11).isEmpty());
    }

    @Test
    public void onCallReplacesDuty() {
        startInMay2024();
        dayMenu(2024, 5, 14, R.string.duty);

        // The on-call row replaces the earlier duty, so only DYZUR remains and the cell letter
        // becomes "D".
        dayMenu(2024, 5, 14, R.string.on_call);

        assertEquals(singletonList(Action.DYZUR), actions(2024, 5, 14));
        assertEquals("D", text(14, R.id.left_top).getText().toString());
    }

    @Test
    public void vacationOverPickedRange() {
        startInMay2024();

        dayMenu(2024, 5, 10, R.string.vacation);
        DatePickerDialog from = (DatePickerDialog) dialog("fragment_date_picker");
        // The first picker is titled with vacation_from and starts on the long-pressed day.
        assertEquals(app.getString(R.string.vacation_from), shadowOf(from).getTitle().toString());
        assertEquals(10, from.getDatePicker().getDayOfMonth());
        pickDate(2024, 5, 10);
        assertEquals(app.getString(R.string.vacation_till), shadowOf(dialog("fragment_date_picker")).getTitle().toString());
        pickDate(2024, 5, 12);

        for (int d = 10; d <= 12; d++) {
            assertEquals(singletonList(Action.URLOP), actions(2024, 5, d));
        }
        assertTrue(actions(2024, 5, 13).isEmpty());

        // Choosing vacation on a day inside the range removes only that day; 12 May keeps URLOP.
        dayMenu(2024, 5, 11, R.string.vacation);
        assertTrue(actions(2024, 5, 11).isEmpty());
        assertEquals(singletonList(Action.URLOP), actions(2024, 5, 12));
    }

    @Test
    public void sickLeaveOverPickedRangeClearsTheDays() {
        startInMay2024();
        dayMenu(2024, 5, 11, R.string.duty);

        // The sick range overwrites the duty already on 11 May, and the cell shows "L4".
        dayMenu(2024, 5, 10, R.string.sick);
        pickDate(2024, 5, 10);
        pickDate(2024, 5, 11);

        assertEquals(singletonList(Action.CHORY), actions(2024, 5, 10));
        assertEquals(singletonList(Action.CHORY), actions(2024, 5, 11));
        assertEquals("L4", text(11, R.id.left_top).getText().toString());
    }

    @Test
    public void departureDayKeepsDuty() {
        startInMay2024();
        dayMenu(2024, 5, 14, R.string.duty);

        dayMenu(2024, 5, 14, R.string.departure_day);

        assertEquals(new HashSet<>(asList(Action.SLUZBA, Action.DZIEN_WYJAZDOWY)), new HashSet<>(actions(2024, 5, 14)));
        // The foreground overlay marks the departure day, and the duty mark is kept.
        assertEquals(View.VISIBLE, cell(2024, 5, 14).findViewById(R.id.foreground).getVisibility());
    }

    @Test
    public void delegationReplacesOnCall() {
        startInMay2024();
        dayMenu(2024, 5, 14, R.string.on_call);

        dayMenu(2024, 5, 14, R.string.delegation);

        assertEquals(singletonList(Action.DELEGACJA), actions(2024, 5, 14));
    }

    @Test
    public void minutesWorkedAdditionally() {
        startInMay2024();

        dayMenu(2024, 5, 14, R.string.worked_additionally);
        // Two hours thirty gives 2 × 60 + 30 = 150 minutes, shown as "2:30" in the top-right view.
        pickTime(2, 30);

        assertEquals(150, hours(14).getWorkMinutes());
        assertEquals("2:30", text(14, R.id.right_top).getText().toString());
    }

    @Test
    public void moreThanADayOfMinutesRejected() {
        startInMay2024();

        dayMenu(2024, 5, 14, R.string.worked_additionally);
        // 24:30 is 1470 minutes, more than the 1440 in a day, so a toast appears and no row is
        // written.
        pickTime(24, 30);

        assertEquals(app.getString(R.string.incorrect_value), ShadowToast.getTextOfLatestToast());
        assertTrue(DatabaseHelper.getDayHoursDAO().getAll().isEmpty());
    }

    @Test
    public void hoursTakenPrefilledAndStored() {
        startInMay2024();
        dayMenu(2024, 5, 14, R.string.hours_taken);
        pickTime(1, 15);

        dayMenu(2024, 5, 14, R.string.hours_taken);
        AlertDialog picker = (AlertDialog) dialog("fragment_time_picker");
        // On reopening, the picker is prefilled from the stored value: one hour from the 1:15 set
        // before.
        assertEquals(1, ((NumberPicker) picker.findViewById(R.id.shift_length_dialog_hours_picker)).getValue());
        pickTime(3, 0);

        // 3 × 60 = 180 replaces the earlier 75 minutes in the same single row.
        assertEquals(180, hours(14).getPaidMinutes());
        assertEquals("3:00", text(14, R.id.right_bottom).getText().toString());
    }

    @Test
    public void clearRangeRemovesMarksAndHours() {
        startInMay2024();
        // Rows are seeded on 9 to 11 May; clearing 10 to 11 May must leave 9 May alone.
        DatabaseHelper.getDayActionDAO().addAll(new HashSet<>(asList(new DayAction(day(2024, 5, 9), Action.SLUZBA, ShiftSystem.THREE_24H),
                new DayAction(day(2024, 5, 10), Action.URLOP, ShiftSystem.THREE_24H),
                new DayAction(day(2024, 5, 11), Action.DYZUR, ShiftSystem.THREE_24H))));
        DatabaseHelper.getDayHoursDAO().addAll(Collections.singleton(new DayHours(day(2024, 5, 11), 0, 60, ShiftSystem.THREE_24H)));

        dayMenu(2024, 5, 10, R.string.clear_selections);
        pickDate(2024, 5, 10);
        pickDate(2024, 5, 11);

        assertTrue(actions(2024, 5, 10).isEmpty());
        assertTrue(actions(2024, 5, 11).isEmpty());
        assertTrue(DatabaseHelper.getDayHoursDAO().getDayHours(day(2024, 5, 11), ShiftSystem.THREE_24H).isEmpty());
        assertEquals(singletonList(Action.SLUZBA), actions(2024, 5, 9));
        assertEquals(View.GONE, text(11, R.id.left_top).getVisibility());
    }

    @Test
    public void organizerOfTheLongPressedDay() {
        startInMay2024();
        // The tap selects 14 May, yet the organizer has to open for the long-pressed 20 May.
        tap(2024, 5, 14);

        dayMenu(2024, 5, 20, R.string.organizer);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrganizerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(millis(2024, 5, 20), started.getLongExtra("arg.date", 0));
        // The default is true, so this passes only when the extra is present and set to false.
        assertFalse(started.getBooleanExtra("arg.start.in.add.mode", true));
    }

    /** Starts the organizer screen the calendar asked for. */
    private OrganizerActivity organizer(Intent started) {
        assertEquals(OrganizerActivity.class.getName(), started.getComponent().getClassName());
        OrganizerActivity organizer = Robolectric.buildActivity(OrganizerActivity.class, started).setup().get();
        idle();
        return organizer;
    }

    private Dialog editDialog(OrganizerActivity organizer) {
        return ((DialogFragment) organizer.getSupportFragmentManager().findFragmentByTag(OrganizerActivity.EDIT_ORGANIZER_DIALOG_TAG)).getDialog();
    }

    @Test
    public void newOrganizerEntryFromTheCalendar() {
        startInMay2024();
        tap(2024, 5, 14);
        activity.findViewById(R.id.calendar_fab).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The default is false, so the extra has to be present and set to true.
        assertTrue(started.getBooleanExtra("arg.start.in.add.mode", false));

        Dialog edit = editDialog(organizer(started));
        TimePicker time = edit.findViewById(R.id.time_picker);
        time.setCurrentHour(14);
        time.setCurrentMinute(5);
        ((EditText) edit.findViewById(R.id.event)).setText("Szkolenie");
        edit.findViewById(R.id.positive_button).performClick();
        idle();
        // Coming back to the calendar redraws the cell from the database, which makes the plus
        // sign visible.
        returnToCalendar();

        List<OrganizerItem> items = DatabaseHelper.getOrganizerItemDao().getAll();
        assertEquals(1, items.size());
        // 14:05 is (14 × 60 + 5) × 60000 = 50,700,000 ms after the day's start.
        assertEquals(millis(2024, 5, 14) + (14 * 60 + 5) * 60_000L, items.get(0).getDateTime());
        assertEquals(View.VISIBLE, cell(2024, 5, 14).findViewById(R.id.bottom_center_plus_sign).getVisibility());
    }

    @Test
    public void organizerEntryEditedAndDeleted() {
        // The entry is inserted before the calendar starts so that its first load includes it; 8 ×
        // 3,600,000 ms puts it at 08:00.
        DatabaseHelper.getOrganizerItemDao().insert(new OrganizerItem(millis(2024, 5, 14) + 8 * 3600_000L, "Zmiana"));
        startInMay2024();
        tap(2024, 5, 14);
        laidOut(activity.findViewById(R.id.organizer_items_recycler_view)).getChildAt(1).performClick();
        OrganizerActivity organizer = organizer(shadowOf(activity).getNextStartedActivity());
        // The list is laid out so that row 0 exists as a view before its edit button is clicked.
        RecyclerView events = laidOut(organizer.findViewById(R.id.events));

        events.getChildAt(0).findViewById(R.id.organizer_edit).performClick();
        idle();
        EditText text = editDialog(organizer).findViewById(R.id.event);
        assertEquals("Zmiana", text.getText().toString());
        text.setText("Zmiana nocna");
        // The dialog is looked up again through its fragment tag before the save is clicked.
        editDialog(organizer).findViewById(R.id.positive_button).performClick();
        idle();
        assertEquals("Zmiana nocna", DatabaseHelper.getOrganizerItemDao().getAll().get(0).getText());

        laidOut(events).getChildAt(0).findViewById(R.id.organizer_delete).performClick();
        idle();
        // Returning redraws the calendar after the deletion, so the plus sign on 14 May must be
        // gone.
        returnToCalendar();
        assertTrue(DatabaseHelper.getOrganizerItemDao().getAll().isEmpty());
        assertEquals(View.GONE, cell(2024, 5, 14).findViewById(R.id.bottom_center_plus_sign).getVisibility());
    }

    @Test
    public void ownHolidayAddedAndRemoved() {
        startInMay2024();

        dayMenu(2024, 5, 14, R.string.extra_holiday);
        // This dialog is an androidx AlertDialog, unlike the day menu's platform one, so the cast
        // has to match that type.
        androidx.appcompat.app.AlertDialog named = (androidx.appcompat.app.AlertDialog) dialog("Extra_holiday");
        ((EditText) named.findViewById(R.id.extra_holiday_name)).setText("Dzień Straży");
        named.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Dzień Straży", DatabaseHelper.getExtraHolidaysDao().getExtraHoliday(day(2024, 5, 14)).getName());
        assertEquals(View.VISIBLE, cell(2024, 5, 14).findViewById(R.id.bottom_center_plus_sign).getVisibility());

        // Choosing the option on a day that already has a holiday removes it without opening the
        // name dialog.
        dayMenu(2024, 5, 14, R.string.extra_holiday);
        assertNull(DatabaseHelper.getExtraHolidaysDao().getExtraHoliday(day(2024, 5, 14)));
        assertEquals(View.GONE, cell(2024, 5, 14).findViewById(R.id.bottom_center_plus_sign).getVisibility());
    }

    @Test
    public void screenLockBlocksEditingUntilUnlocked() {
        startInMay2024();

        // Each click of the lock item flips pref.screen.lock, first to true and then back to
        // false.
        shadowOf(activity).clickMenuItem(R.id.lock);
        assertTrue(prefs().getBoolean("pref.screen.lock", false));
        dayMenu(2024, 5, 14, R.string.duty);
        assertEquals(app.getString(R.string.screen_locked), ShadowToast.getTextOfLatestToast());
        assertTrue(actions(2024, 5, 14).isEmpty());

        shadowOf(activity).clickMenuItem(R.id.lock);
        assertFalse(prefs().getBoolean("pref.screen.lock", true));
        dayMenu(2024, 5, 14, R.string.duty);
        assertEquals(singletonList(Action.SLUZBA), actions(2024, 5, 14));
    }

    @Test
    public void lockedMenuOpensOnlyNoteOrganizerAndNameDay() {
        prefs().edit().putBoolean("pref.screen.lock", true).commit();
        startInMay2024();

        List<String> opened = new ArrayList<>();
        // The rows are counted once, and then the menu is reopened for each row because a click
        // closes it.
        int rows = longPress(2024, 5, 14).getListView().getAdapter().getCount();
        for (int i = 0; i < rows; i++) {
            // Clearing toasts stops a toast from an earlier row from satisfying this row's
            // assertion.
            ShadowToast.reset();
            AlertDialog menu = longPress(2024, 5, 14);
            menu.getListView().performItemClick(null, i, 0);
            idle();
            // getNextStartedActivity consumes the intent, so null means this row opened no screen.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                opened.add(started.getComponent().getShortClassName());
            } else {
                assertEquals("row " + i, app.getString(R.string.screen_locked), ShadowToast.getTextOfLatestToast());
            }
        }

        // Only these three rows open screens, in this menu order, while the screen is locked.
        assertEquals(asList(".activity.NoteActivity", ".organizer.OrganizerActivity", ".activity.NameDayActivity"), opened);
        assertTrue(DatabaseHelper.getDayActionDAO().getAll().isEmpty());
        // No row led to a date picker or a holiday-name dialog.
        assertNull(dialog("fragment_date_picker"));
        assertNull(dialog("Extra_holiday"));
    }
}
