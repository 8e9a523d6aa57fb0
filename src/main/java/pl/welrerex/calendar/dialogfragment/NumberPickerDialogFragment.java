/*
 * Shows an hours-and-minutes picker for a duration held as one count of minutes, and passes the
 * chosen total to the target fragment, which must implement NumberPickerListener. The start value
 * and the title come from the ARG_VALUE and ARG_TITLE arguments. Since the dialog is not
 * cancelable, it can only be closed with its buttons.
 */
package pl.welrerex.calendar.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Toast;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.base.BaseDialogFragment;

public class NumberPickerDialogFragment extends BaseDialogFragment {
    public static final String ARG_TITLE = "arg.title";
    public static final String ARG_VALUE = "arg.value";


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // ARG_VALUE is a total in minutes, split across the two wheels below: 150 shows 2 on the
        // hours wheel and 30 on the minutes wheel. The arguments must be set, or this call fails.
        int minutes = getArguments().getInt(ARG_VALUE);
        View contentView =
                getActivity().getLayoutInflater().inflate(R.layout.shift_length_picker_layout, null);
        NumberPicker hoursPicker = contentView.findViewById(R.id.shift_length_dialog_hours_picker);
        NumberPicker minutesPicker =
                contentView.findViewById(R.id.shift_length_dialog_minutes_picker);
        hoursPicker.setMinValue(0);
        // Hours go up to 24 so that a full day can be picked; the OK handler below rejects 24
        // hours with any extra minutes, so the result never exceeds 1440.
        hoursPicker.setMaxValue(24);
        hoursPicker.setValue(minutes / 60);
        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        minutesPicker.setValue(minutes % 60);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(contentView);
        builder.setTitle(getArguments().getString(ARG_TITLE));
        builder.setPositiveButton(R.string.ok, (dialog, id) -> {
            int hours = hoursPicker.getValue();
            int pickedMinutes = minutesPicker.getValue();
            // 24 hours and 15 minutes would give 1455, so only a toast is shown and no value is
            // passed back.
            if ((hours == 24) && (pickedMinutes > 0)) {
                Toast.makeText(getContext(), getString(R.string.incorrect_value), Toast.LENGTH_SHORT).show();
            } else {
                ((NumberPickerListener) getTargetFragment()).onNumberPicked(hours * 60 + pickedMinutes);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss());
        builder.setCancelable(false);
        return builder.create();
    }

    public interface NumberPickerListener {
        void onNumberPicked(int minutes);
    }
}
