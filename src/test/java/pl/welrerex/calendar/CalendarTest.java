package pl.welrerex.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.roomorama.caldroid.CaldroidFragment;

import java.util.Date;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.ShiftSystem;

import hirondelle.date4j.DateTime;

/** Starts the calendar as a phone does after the first run: MainActivity with a built-in shift system. */
public abstract class CalendarTest extends AppTest {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected MainActivity startCalendar() {
        prefs().edit().putString("pref.shift.system", "FOUR_24H").putBoolean("pref.is.first.run", false).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected CalendarFragment calendar() {
        return (CalendarFragment) activity.getSupportFragmentManager().findFragmentByTag("current_fragment");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
        AlertDialog dialog = (AlertDialog) this.<DialogFragment>fragment(tag).getDialog();
        shadowOf(dialog).clickOnItem(row);
        idle();
    }

    /** Sets the open date picker to the day and confirms it. */
    protected void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) this.<DialogFragment>fragment("fragment_date_picker").getDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Long-presses a day of the calendar, which opens the day menu. */
    protected void longPress(int year, int month, int day) {
        CaldroidFragment caldroid = (CaldroidFragment) activity.getSupportFragmentManager().findFragmentById(R.id.calendar1);
        caldroid.getCaldroidListener().onLongClickDate(new Date(millis(year, month, day)), null);
        idle();
    }

    protected String alertMessage() {
        return this.<DialogFragment>fragment("dialog_alert_message").getArguments().getString("arg.message");
    }

    protected static void mark(DayAction.Action action, int year, int month, int... days) {
        for (int day : days) {
            DatabaseHelper.getDayActionDAO().create(new DayAction(DateTime.forDateOnly(year, month, day), action, ShiftSystem.FOUR_24H));
        }
    }
}
