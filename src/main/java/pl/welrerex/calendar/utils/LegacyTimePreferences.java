/*
 * Reads a time preference as a string, migrating values that were stored as a long millisecond
 * timestamp into an hour-and-minute string.
 */
package pl.welrerex.calendar.utils;

import android.content.SharedPreferences;

import java.util.Calendar;

import pl.welrerex.calendar.preference.time.TimePreference;

public class LegacyTimePreferences {

    public static String get(SharedPreferences sharedPreferences, String key, String defaultValue) {
        try {
            return sharedPreferences.getString(key, defaultValue);
        } catch (ClassCastException e) {
            // A ClassCastException means the key holds a long. Zero or a missing value leaves the
            // stored long in place and returns the caller's default.
            long oldTime = sharedPreferences.getLong(key, 0);
            if (oldTime != 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(oldTime);
                // The hour and minute are taken in the device's default time zone, and the result
                // is written back so later string reads succeed.
                defaultValue = TimePreference.timeToString(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                sharedPreferences.edit().remove(key).apply();
                sharedPreferences.edit().putString(key, defaultValue).apply();
            }
        }
        return defaultValue;
    }
}
