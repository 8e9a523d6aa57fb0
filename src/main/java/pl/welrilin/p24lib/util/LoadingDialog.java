/*
 * Wraps an Android ProgressDialog as a loading indicator the user cannot cancel. The constructor
 * sets the first message, the show methods replace the message and display the dialog, and dismiss
 * hides it only while it is showing.
 */
package pl.welrilin.p24lib.util;

import android.app.Activity;
import android.app.ProgressDialog;

import pl.welrilin.p24lib.text.Texts;

public class LoadingDialog {

    private ProgressDialog progressDialog;

    public LoadingDialog(Activity activity) {
        this(activity, Texts.loadingMessage);
    }

    public LoadingDialog(Activity activity, String initMessage) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(initMessage);
        progressDialog.setCancelable(false);
    }

    public void show() {
        // This resets the text to the default, so any message given to the constructor is
        // replaced.
        this.showWithMessage(Texts.loadingMessage);
    }

    public void showWithMessage(String message) {
        try {
            progressDialog.setMessage(message);
            progressDialog.show();
        } catch (Exception ignored) {
        }
    }

    public void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
