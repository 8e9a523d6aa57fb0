/*
 * Shows a spinning progress dialog that cannot be cancelled, with its title and message carried in
 * the fragment's arguments bundle. create() stores both strings under private keys, and
 * onCreateDialog reads them back when the dialog is built. Because of this, the fragment has to be
 * made through create() and not through the bare constructor.
 */
package pl.welrerex.calendar.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import pl.welrerex.calendar.base.BaseDialogFragment;

public class ProgressDialogFragment extends BaseDialogFragment {

    private static final String ARG_TITLE = "arg.title";
    private static final String ARG_MESSAGE = "arg.message";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back press and outside taps cannot dismiss it, so code has to close it.
        setCancelable(false);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity(), getTheme());
        // This expects the bundle set by create(); a fragment built another way has no arguments
        // here.
        String title = getArguments().getString(ARG_TITLE);
        String message = getArguments().getString(ARG_MESSAGE);

        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        return progressDialog;
    }

    /**
     * Either string may be null, and the dialog then shows no title or message.
     */
    public static ProgressDialogFragment create(final String title, final String message) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        progressDialogFragment.setArguments(args);
        return progressDialogFragment;
    }
}
