/*
 * A non-cancelable dialog that asks whether anonymous statistics may be sent. Either button sets
 * the AnswersWrapper consent flag for the running process. It also saves the choice, and a marker
 * that the dialog was shown, in the default shared preferences.
 */
package pl.welrerex.calendar.statistics;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import pl.welrerex.calendar.R;

public class StatisticsDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.anonymous_statistics)
                .setMessage(R.string.anonymous_statistics_question);
        builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The in-memory flag and the stored "pref.statistics.enabled" value are set to the
                // same answer here. The stored value outlasts a restart, but the wrapper's flag
                // starts false again in each new process.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();

                AnswersWrapper.getInstance().setSendingStatisticsAllowed(true);
                editor.putBoolean("pref.statistics.enabled", true);
                editor.putBoolean("pref.statistics.dialog.shown", true).apply();
                editor.apply();
            }

        });
        builder.setNegativeButton(R.string.reject, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();

                AnswersWrapper.getInstance().setSendingStatisticsAllowed(false);
                editor.putBoolean("pref.statistics.enabled", false);
                editor.putBoolean("pref.statistics.dialog.shown", true).apply();
                editor.apply();

            }
        });
        // With no cancel path, the user must press one of the two buttons, so
        // "pref.statistics.dialog.shown" is written only once a choice has been made.
        builder.setCancelable(false);
        // Create the AlertDialog
        return builder.create();
    }

}
