/*
 * Dialog for a TimePreference. It builds a TimePicker as the whole dialog view and shows it in
 * 24-hour mode, starting at the preference's hour and minute. On a positive close it writes the
 * picked time back to the preference as an "HH:mm" string.
 */
package pl.welrerex.calendar.preference.time;

import android.content.Context;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

public class TimePreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat implements DialogPreference.TargetFragment {



    TimePicker timePicker = null;


    @Override
    protected View onCreateDialogView(Context context) {
        timePicker = new TimePicker(context);
        return timePicker;

    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        timePicker.setIs24HourView(true);

        TimePreference tp = (TimePreference)getPreference();
        timePicker.setCurrentHour(tp.hour);
        timePicker.setCurrentMinute(tp.minute);


    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult){
            TimePreference tp = (TimePreference)getPreference();
            tp.hour = timePicker.getCurrentHour();
            tp.minute = timePicker.getCurrentMinute();

            String toStoreString = TimePreference.timeToString(tp.hour, tp.minute);
            // The change listener can refuse the new value; the string is persisted and the
            // summary updated only when the listener returns true.
            if(tp.callChangeListener(toStoreString))
            {
                tp.persistStringValue(toStoreString);
            }
         }
    }


    /**
     * Any key resolves to this dialog's own preference.
     */
    @Override
    public Preference findPreference(CharSequence key) {

        return getPreference();
    }
}
