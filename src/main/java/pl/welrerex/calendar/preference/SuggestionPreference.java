/*
 * A preference that keeps no value of its own; tapping it opens a system chooser for sending an
 * email to a preset address, with the subject taken from a string resource.
 */
package pl.welrerex.calendar.preference;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.preference.Preference;

import pl.welrerex.calendar.R;

public class SuggestionPreference extends Preference {
    public SuggestionPreference(Context context) {
        super(context);
    }

    public SuggestionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onClick() {
        // ACTION_SENDTO with a mailto URI means only apps that handle mailto links are offered as
        // targets.
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@mail.example", null));
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "feedback@mail.example");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getContext().getString(R.string.suggestion_or_error_report));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

        String choose = getContext().getString(R.string.send_mail);

        // The chooser is started from the preference's own context, and its title comes from the
        // send_mail string.
        getContext().startActivity(Intent.createChooser(emailIntent, choose));
    }


}
