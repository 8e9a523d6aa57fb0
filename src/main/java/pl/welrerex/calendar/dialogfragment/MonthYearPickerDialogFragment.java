package pl.welrerex.calendar.dialogfragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fragment with date picker, allowing user to choose month and year only
 */
public class MonthYearPickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public static final String ARG_MONTH = "arg.month";
    public static final String ARG_YEAR = "arg.year";

    /**
     * Fallback values used only when the fragment has no arguments; the month is zero-based, as
     * DatePickerDialog expects, so 5 is June.
     */
    private int year = 2013;
    private int month = 5;
    private int day = 1;

    /**
     * Guards onDateSet so the target fragment is notified at most once per fragment instance.
     */
    private boolean eventFired = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If arguments exist but lack a key, getInt returns 0, which gives January or year 0.
        if (getArguments() != null) {
            month = getArguments().getInt(ARG_MONTH);
            year = getArguments().getInt(ARG_YEAR);
        }
        final CustomDatePickerDialog dialog = new CustomDatePickerDialog(getActivity(), this, year, month, day);
        // Not cancelable, so the dialog closes only through its buttons.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Date dialog that also listens for date changes so its title shows only the month and year.
     */
    private class CustomDatePickerDialog extends DatePickerDialog implements DatePicker.OnDateChangedListener {
        private DatePickerDialog datePickerDialog;

        public CustomDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                                      int dayOfMonth) {
            super(context, android.R.style.Theme_Holo_Light_Dialog, callBack, year, monthOfYear, dayOfMonth);
            // The shown dialog itself is configured, so its day field is hidden and its title set.
            datePickerDialog = this;
            // Reads private platform fields by name. Both mDayPicker and mDaySpinner are tried
            // because the field name differs between platform widget implementations. Any failure
            // is only logged, and construction continues.
            try {
                // Hide the day field of the picker through reflection
                Field[] datePickerDialogFields = DatePickerDialog.class.getDeclaredFields();
                for (Field datePickerDialogField : datePickerDialogFields) {
                    if (datePickerDialogField.getName().equals("mDatePicker")) {
                        datePickerDialogField.setAccessible(true);
                        DatePicker datePicker = (DatePicker) datePickerDialogField
                                .get(datePickerDialog);
                        Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
                        for (Field datePickerField : datePickerFields) {
                            if ("mDayPicker".equals(datePickerField.getName())
                                    || "mDaySpinner".equals(datePickerField.getName())) {
                                datePickerField.setAccessible(true);
                                Object dayPicker = datePickerField.get(datePicker);
                                ((View) dayPicker).setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Newer pickers keep the day field in a delegate, where the loop above finds no
                // field; its view is still named "day".
                getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"))
                        .setVisibility(View.GONE);
            } catch (Exception ex) {
                Log.e("MonthYearPicker", ex.getMessage());
            }
            // Registers this dialog as the change listener, so updateTitle runs on every change of
            // the picker.
            datePickerDialog.getDatePicker().init(year, month, day, this);
            updateTitle(year, monthOfYear);
        }

        public SimpleDateFormat getFormat() {
            // The locale is fixed to Polish whatever the device locale; "MMM yyyy" gives an
            // abbreviated month and a four-digit year.
            return new SimpleDateFormat("MMM yyyy", new Locale("pl"));
        }

        public DatePickerDialog getPicker() {
            return datePickerDialog;
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            updateTitle(year, month);
        }

        /**
         * Only year and month come from the picker; the day is the 1st, so a short month does not
         * roll into the next one, and only month and year reach the title.
         */
        private void updateTitle(int year, int month) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            datePickerDialog.setTitle(getFormat().format(cal.getTime()));
        }

    }

    /**
     * The target fragment must implement DatePickerDialog.OnDateSetListener, or the cast throws.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // hack to make call once
        if (!eventFired) {
            eventFired = true;
            ((DatePickerDialog.OnDateSetListener) getTargetFragment()).onDateSet(view, year, month, day);
        }
    }

}
