/*
 * Tests of the calendar's count menu, all run under FOUR_24H. Each seeds rows with mark or the
 * day-hours DAO, opens the menu, picks a row, confirms a range through two date pickers and reads
 * the resulting alert message. Row 0 behaves differently: it starts OvertimesActivity, which the
 * test builds from the captured intent and then drives through that screen's own buttons and
 * pickers.
 */
package pl.welrerex.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.DayHours;
import pl.welrerex.calendar.model.ShiftSystem;
import pl.welrerex.calendar.overtime.OvertimesActivity;

import hirondelle.date4j.DateTime;

/** The calendar's count menu: overtime, duty time, departure days and vacation in a range (U32-U35, C20-C22). */
public class CountTest extends CalendarTest {

    /** Opens the count menu, picks the row and confirms the two dates of the range. */
    private void count(int row, int fromDay, int toDay) {
        // The steps must run in this order: open the menu, pick the row, then confirm the start
        // date and the end date, both in May 2024.
        clickMenu(R.id.count);
        pickRow("dialog_count", row);
        pickDate(2024, 5, fromDay);
        pickDate(2024, 5, toDay);
    }

    @Test
    public void overtimeBalanceOverAPeriod() {
        startCalendar("FOUR_24H");
        mark(DayAction.Action.SLUZBA, 2024, 5, 2, 6, 10);
        // The two minute values differ by 60, which the expected result below counts as one extra
        // hour.
        DatabaseHelper.getDayHoursDAO().create(new DayHours(DateTime.forDateOnly(2024, 5, 3), 30, 90, ShiftSystem.FOUR_24H));
        clickMenu(R.id.count);
        // Row 0 starts an activity instead of opening date pickers, so the test follows the
        // started intent.
        pickRow("dialog_count", 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OvertimesActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric records the intent but does not start the activity, so it is built here with
        // that intent to keep its extras.
        OvertimesActivity overtimes = Robolectric.buildActivity(OvertimesActivity.class, next).setup().get();
        overtimes.findViewById(R.id.edit_init_overtimes).performClick();
        idle();
        ((EditText) overtimes.findViewById(R.id.initial_overtimes_amount)).setText("2:30");
        overtimes.findViewById(R.id.save_init_overtimes).performClick();
        idle();
        assertEquals(150, prefs().getInt("INITIAL_OVERTIMES_MINUTES_PREFS", 0));

        setDate(overtimes, R.id.count_overtime_start_date, 1);
        setDate(overtimes, R.id.count_overtime_end_date, 10);
        overtimes.findViewById(R.id.count_overtimes_button).performClick();
        idle();
        // 1 May and 3 May are holidays: 6 work days (48 h); duty 3 x 24 h - 8 h on the last day,
        // +1 h extra worked; 2:30 at the start.
        assertEquals("19:30", ((TextView) overtimes.findViewById(R.id.count_overtime_result)).getText().toString());

        // The new starting balance is written straight to preferences, skipping the dialog; the
        // next count gives −1050 + 1020 = −30 minutes, shown as "-0:30".
        prefs().edit().putInt("INITIAL_OVERTIMES_MINUTES_PREFS", -1050).commit();   // half an hour short
        overtimes.findViewById(R.id.count_overtimes_button).performClick();
        idle();
        assertEquals("-0:30", ((TextView) overtimes.findViewById(R.id.count_overtime_result)).getText().toString());
    }

    private static void setDate(OvertimesActivity overtimes, int buttonId, int day) {
        overtimes.findViewById(buttonId).performClick();
        idle();
        // The screen's picker is taken as the most recent dialog, since it is not looked up by a
        // fragment tag.
        DatePickerDialog dialog = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        // Month 4 is May because DatePickerDialog months are 0-based.
        dialog.updateDate(2024, 4, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void dutyTimeInARange() {
        startCalendar("FOUR_24H");
        mark(DayAction.Action.SLUZBA, 2024, 5, 2, 6, 10);
        mark(DayAction.Action.URLOP, 2024, 5, 8);
        count(1, 1, 10);
        // Three duties × 24 h = 72 h within 1–10 May; the URLOP mark on 8 May changes nothing.
        assertEquals("Czas służby w wybranym okresie: 72 godz. 0 min", alertMessage());

        DatabaseHelper.getDayHoursDAO().create(new DayHours(DateTime.forDateOnly(2024, 5, 20), 30, 0, ShiftSystem.FOUR_24H));
        // No marks fall in 11–25 May, so the only value comes from the day-hours row on 20 May; a
        // negative total under one hour is written as "-0 godz.".
        count(1, 11, 25);   // no duty, half an hour taken off
        assertEquals("Czas służby w wybranym okresie: -0 godz. 30 min", alertMessage());
    }

    @Test
    public void departureDaysInARange() {
        startCalendar("FOUR_24H");
        mark(DayAction.Action.DZIEN_WYJAZDOWY, 2024, 5, 3, 7, 20);
        // Only 3 and 7 May fall inside 1–10 May; 20 May is outside, so the count is 2.
        count(2, 1, 10);
        assertEquals("Liczba dni wyjazdowych: 2", alertMessage());
    }

    @Test
    public void vacationUsed() {
        startCalendar("FOUR_24H");
        mark(DayAction.Action.URLOP, 2024, 5, 6, 7, 8, 31);
        // Days 6, 7 and 8 fall inside 6–30 May, while 31 May is outside, which gives 3.
        count(3, 6, 30);
        assertEquals("W podanym okresie wykorzystałeś 3 dni urlopu", alertMessage());
    }
}
