/*
 * A dialog-backed preference that only forwards each of its four constructors to DialogPreference;
 * it adds no state, value handling or dialog of its own, so all of its behaviour comes from the
 * base class.
 */
package pl.welrerex.calendar.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

public class NewTimePreference extends DialogPreference {

    public NewTimePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public NewTimePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public NewTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public NewTimePreference(Context context) {
        super(context);
    }


}
