/*
 * A confirmation dialog preference that, when accepted, writes default colours for the four fixed
 * shift keys and the calendar background into the default shared preferences, then asks its host
 * to reload. Dismissing or cancelling the dialog changes nothing.
 */
package pl.welrerex.calendar.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import pl.welrerex.calendar.R;

public class DefaultSettingsPreference extends DialogPreference {

    public DefaultSettingsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultSettingsPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            editor.putInt(ColorPreferenceActivity.COLOR_1, ContextCompat.getColor(getContext(), R.color.first_shift_default_color));
            editor.putInt(ColorPreferenceActivity.COLOR_2, ContextCompat.getColor(getContext(), R.color.second_shift_default_color));
            editor.putInt(ColorPreferenceActivity.COLOR_3, ContextCompat.getColor(getContext(), R.color.third_shift_default_color));
            editor.putInt(ColorPreferenceActivity.COLOR_4, ContextCompat.getColor(getContext(), R.color.fourth_shift_default_color));
            editor.putInt("CALENDAR_BACKGROUND_COLOR", ContextCompat.getColor(getContext(), R.color.default_background_color));
            // apply updates the in-memory values at once, so the recreated screen reads the
            // defaults before the disk write ends. The cast that follows needs the context to be
            // an activity implementing OnResetToDefaultSettingsListener, as
            // ColorPreferenceActivity does.
            editor.apply();

            ((OnResetToDefaultSettingsListener) getContext()).resetToDefaultSettings();
        }
    }

    /**
     * Implemented by the host activity to rebuild its screen after a reset.
     */
    interface OnResetToDefaultSettingsListener {
        void resetToDefaultSettings();
    }

}
