package pl.welrerex.calendar.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.base.BaseDialogFragment;

/**
 * Lists what can be counted; the chosen row position goes to the target fragment, which must
 * implement OnCountDialogClickListener. Rows: 0 overtime, 1 duty time, 2 departure days,
 * 3 vacation days.
 */
public class CountDialogFragment extends BaseDialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(R.string.count_dialog_title);
        builder.setItems(R.array.count_dialog_options, (dialog, which) ->
                ((OnCountDialogClickListener) getTargetFragment()).countOptionPressed(which));
        return builder.create();
    }

    public interface OnCountDialogClickListener {
        void countOptionPressed(int selectedPosition);
    }
}
