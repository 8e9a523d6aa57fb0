/*
 * Builds a 24-hour time picker preset from a count of minutes, with an optional title. The chosen
 * time goes to the hosting activity, which must implement TimePickerDialog.OnTimeSetListener; it
 * does not go to a target fragment.
 */
package pl.welrerex.calendar.dialogfragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import pl.welrerex.calendar.base.BaseDialogFragment;

public class TimePickerDialogFragment extends BaseDialogFragment {
    public static final String ARG_MINUTES = "arg.minutes";
    public static final String ARG_TITLE = "arg.title";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int defaultHours = 0;
        int defaultMinutes = 0;
        String title = null;

        if (getArguments() != null) {
            // 90 minutes splits into 1 hour and 30 minutes. With no arguments, the picker starts
            // at 00:00.
            defaultHours = getArguments().getInt(ARG_MINUTES, 0) / 60;
            defaultMinutes = getArguments().getInt(ARG_MINUTES, 0) % 60;
            title = getArguments().getString(ARG_TITLE);
        }
        TimePickerDialog dialog = new TimePickerDialog(getActivity(),
                (TimePickerDialog.OnTimeSetListener) getActivity(),
                defaultHours, defaultMinutes, true);
        // Without ARG_TITLE, the dialog keeps its default title.
        if (title != null) {
            dialog.setTitle(title);
        }
        return dialog;
    }
}
