/*
 * Returns a device identifier that is cached for the process. It reads ANDROID_ID from secure
 * settings first; when that is null it uses a random UUID stored in default shared preferences, so
 * the same fallback value is returned across runs.
 */
package pl.welrerex.calendar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.UUID;

public class DeviceIdUtil  {

    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Static cache; once set it is returned without reading settings or preferences again.
     */
    private static String uniqueID = null;

    /**
     * Synchronized so concurrent first calls cannot both generate and store different UUIDs.
     */
    public synchronized static String id(Context context) {
        if (uniqueID == null) {
            getUniqueIdFromSecureSettings(context);
            if (uniqueID == null) {
                generateUniqueId(context);
            }
        }
        return uniqueID;
    }

    /**
     * Reads android_id from the secure settings.
     */
    private static void getUniqueIdFromSecureSettings(Context context) {
        uniqueID = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Generate unique id and save it in preferences. This will happen if android_id cannot be read (it can be null).
     */
    private static void generateUniqueId(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
        if (uniqueID == null) {
            // A fresh UUID is created only when none was stored earlier, then saved asynchronously
            // with apply.
            uniqueID = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(PREF_UNIQUE_ID, uniqueID);
            editor.apply();
        }
    }
}
