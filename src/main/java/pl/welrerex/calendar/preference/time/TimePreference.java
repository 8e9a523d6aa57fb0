/*
 * Stores a time of day as an "HH:mm" string and mirrors that text in the summary. The parsed hour
 * and minute are kept in public fields, which the dialog fragment reads and writes.
 * onSetInitialValue loads the stored value or migrates an old one, and persistStringValue is the
 * write path.
 */
package pl.welrerex.calendar.preference.time;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import java.util.Calendar;

public class TimePreference extends DialogPreference {

    public int hour=0;
    public int minute=0;

    /**
     * Returns the number before the first colon, so "07:45" gives 7; a null value, a non-numeric
     * part or any other failure yields 0.
     */
    public static int parseHour(String value)
    {
        try{
            return Integer.parseInt(value.split(":")[0]);
        }   catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Returns the number after the first colon, so "07:45" gives 45; if there is no colon, or the
     * part is not a number, it yields 0.
     */
    public static int parseMinute(String value)
    {
        try{
            return Integer.parseInt(value.split(":")[1]);
        } catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Pads both parts to two digits, so (7, 5) becomes "07:05", which parseHour and parseMinute
     * can read back.
     */
    public static String timeToString(int hour, int minute)
    {
       return String.format("%02d",hour)+":"+String.format("%02d",minute);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        String time="00:00";
        if(restoreValue){
            if (defaultValue==null)
            {
                try{
                    time=getPersistedString("00:00");
                } catch (ClassCastException e)
                {
                    // Older versions stored the time as a timestamp; migrate it to "HH:mm"
                    long old_time = getPersistedLong(0);
                    // A stored 0 is treated as having no value, so the time stays "00:00" and the
                    // old entry is left in place.
                    if(old_time!=0)
                    {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(old_time);
                        time = timeToString(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        getSharedPreferences().edit().remove(getKey()).apply();
                        persistString(time);
                    }
                }
            } else
            {
                time = getPersistedString(defaultValue.toString());
            }
        } else
        {
            time = defaultValue.toString();
        }

        setSummary(time);

        hour = parseHour(time);
        minute = parseMinute(time);
    }


    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void persistStringValue(String value)
    {
        persistString(value);
        setSummary(value);
    }
}
