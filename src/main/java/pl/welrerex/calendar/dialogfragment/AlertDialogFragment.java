/*
 * Builds an alert with one OK button. create puts the title and message in the argument bundle and
 * the OK listener in a field. onCreateDialog reads them back each time the dialog is built, so a
 * recreated dialog keeps its texts.
 */
package pl.welrerex.calendar.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import pl.welrerex.calendar.base.BaseDialogFragment;

/**
 * Title, message and an OK button. Title and message live in the arguments, so they survive
 * recreation; the OK listener is a plain field and does not.
 */
public class AlertDialogFragment extends BaseDialogFragment {

    private static final String ARG_TITLE = "arg.title";
    private static final String ARG_MESSAGE = "arg.message";

    /**
     * When this is null, OK only dismisses; it is also null after recreation, because it is not
     * stored in the arguments.
     */
    private DialogInterface.OnClickListener onOk;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // This guard covers an instance made without create, which then shows only the OK button.
        if (getArguments() != null) {
            builder.setTitle(getArguments().getString(ARG_TITLE));
            builder.setMessage(getArguments().getString(ARG_MESSAGE));
        }
        builder.setPositiveButton(android.R.string.ok, onOk);
        return builder.create();
    }

    public static AlertDialogFragment create(String title, String message) {
        // The OK button gets no listener, so it just dismisses the dialog.
        return create(title, message, null);
    }

    public static AlertDialogFragment create(String title, String message, DialogInterface.OnClickListener onOk) {
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        alertDialogFragment.setArguments(args);
        alertDialogFragment.onOk = onOk;
        return alertDialogFragment;
    }
}
