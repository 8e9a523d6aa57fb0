/*
 * Keeps the signed-in user's id, email and token in the application's default shared preferences,
 * behind static getters and setters and a logout that removes all three. An absent key never reads
 * as null: a missing id comes back as INVALID_LONG, and a missing email or token as
 * INVALID_STRING.
 */
package pl.welrerex.calendar.account;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import pl.welrerex.calendar.ShiftCalendarApplication;

public class AccountPreferences {

    private static final String PREF_USER_ID = "pref.user.id";
    private static final String PREF_USER_EMAIL = "pref.user.email";
    private static final String PREF_USER_TOKEN = "pref.user.token";

    public static final String INVALID_STRING = "invalid";
    public static final long INVALID_LONG = -1L;

    public static boolean isLoggedIn() {
        // An id of -1 stored through setUserId counts as logged out, the same as having no id at
        // all.
        return getPrefs().contains(PREF_USER_ID) && getPrefs().getLong(PREF_USER_ID, INVALID_LONG) != INVALID_LONG;
    }

    public static long getUserId() {
        return getPrefs().getLong(PREF_USER_ID, INVALID_LONG);
    }

    public static void setUserId(long id) {
        getPrefs().edit().putLong(PREF_USER_ID, id).apply();
    }

    public static String getUserEmail() {
        return getPrefs().getString(PREF_USER_EMAIL, INVALID_STRING);
    }

    public static void setUserEmail(String email) {
        getPrefs().edit().putString(PREF_USER_EMAIL, email).apply();
    }

    public static String getUserToken() {
        return getPrefs().getString(PREF_USER_TOKEN, INVALID_STRING);
    }

    public static void setUserToken(String token) {
        getPrefs().edit().putString(PREF_USER_TOKEN, token).apply();
    }

    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(ShiftCalendarApplication.getInstance());
    }

    public static void logout() {
        // One editor and a single apply mean the three removals are written together rather than
        // one by one.
        final SharedPreferences.Editor edit = getPrefs().edit();
        edit.remove(PREF_USER_ID);
        edit.remove(PREF_USER_EMAIL);
        edit.remove(PREF_USER_TOKEN);
        edit.apply();
    }
}
