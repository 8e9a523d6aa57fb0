/*
 * A preference with no stored value whose only behaviour is to open ChangelogActivity when tapped;
 * its four constructors simply pass their arguments to Preference.
 */
package pl.welrerex.calendar.preference.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.preference.Preference;

import pl.welrerex.calendar.changelog.ChangelogActivity;

public class ChangelogPreference extends Preference {

    public ChangelogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public ChangelogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ChangelogPreference(Context context) {
        super(context);

    }

    /**
     * This form takes a default style resource, and it is annotated for API level 21 and above.
     */
    @TargetApi(21)
    public ChangelogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onClick() {
        Intent intent = new Intent(getContext(), ChangelogActivity.class);
        getContext().startActivity(intent);
    }



}
