package pl.welrerex.calendar.dialogfragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Calendar;

import pl.welrerex.calendar.base.BaseDialogFragment;

/**
 * Date picker opened at "arg.date" (epoch ms, default time zone); the target fragment must
 * implement DatePickerDialog.OnDateSetListener and gets a 0-based month.
 */
public class DatePickerDialogFragment extends BaseDialogFragment {
    public static final String ARG_DATE = "arg.date";
    public static final String ARG_TITLE = "arg.title";

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, the picker opens at today with the default title.
        Calendar calendar = Calendar.getInstance();
        String title = null;
        if (getArguments() != null) {
            calendar.setTimeInMillis(getArguments().getLong(ARG_DATE, calendar.getTimeInMillis()));
            title = getArguments().getString(ARG_TITLE);
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                (DatePickerDialog.OnDateSetListener) getTargetFragment(),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (title != null) {
            dialog.setTitle(title);
        }
        return dialog;
    }
}
