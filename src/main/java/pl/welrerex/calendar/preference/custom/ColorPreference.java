/*
 * A preference with no stored value that opens ColorPreferenceActivity through an explicit intent
 * on the preference's context when tapped; nothing is persisted here or returned to this
 * preference.
 */
package pl.welrerex.calendar.preference.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.preference.Preference;

import pl.welrerex.calendar.preference.ColorPreferenceActivity;

public class ColorPreference extends Preference {

    public ColorPreference(Context context) {
        super(context);
    }

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onClick() {
        Intent intent = new Intent(getContext(), ColorPreferenceActivity.class);
        getContext().startActivity(intent);
    }



}
