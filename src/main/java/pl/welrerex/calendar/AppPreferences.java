/*
 * Stores and reads the app's settings in SharedPreferences: duty and free-day alarm settings,
 * licence and premium state, first-run and auto-backup flags, a launch counter for the rating
 * prompt, the calendar colour and the chosen shift system. Static methods take a Context and open
 * the default SharedPreferences on each call. Instance methods use the SharedPreferences given to
 * the constructor. showLicenceReminderDialog uses both: it reads the licence end from the default
 * store and the last-shown time from the injected one. Every write goes through apply(), which
 * updates memory at once and writes to disk in the background.
 */
package pl.welrerex.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import javax.inject.Inject;

import pl.welrerex.calendar.alarm.AlarmType;
import pl.welrerex.calendar.di.scope.AppScope;
import pl.welrerex.calendar.model.ShiftSystem;
import pl.welrerex.calendar.preference.time.TimePreference;
import pl.welrerex.calendar.utils.LegacyTimePreferences;

@AppScope
public class AppPreferences {
    /**
     * Snooze lengths are kept as strings, not ints, and getAlarmSnoozeDuration parses them.
     */
    public static final String WORK_SNOOZE_MIN = "work_alarm_nap_time";
    public static final String FREE_SNOOZE_MIN = "free_time_alarm_nap_time";
    public static final String WORK_TIME = "work_alarm_time_pref";
    public static final String FREE_TIME = "free_time_alarm_time_pref";
    public static final String WORK_RINGTONE = "work_ringtone_pref";
    public static final String FREE_RINGTONE = "free_time_ringtone_pref";
    public static final String WORK_VIBRATIONS = "work_vibrate_pref";
    public static final String FREE_VIBRATIONS = "free_time_vibrate_pref";
    public static final String WORK_ENABLED = "work_alarm_enabled_pref";
    public static final String FREE_ENABLED = "free_time_alarm_enabled_pref";
    public static final String WAS_WORK_ENABLED = "was_work_alarm_enabled_pref";
    public static final String WAS_FREE_ENABLED = "was_free_time_alarm_enabled_pref";
    public static final String SHOULD_BE_SHOWN_PLAY_STORE_DIALOG = "should_be_shown_play_store_dialog_pref";
    public static final String APP_STARTED_COUNTER = "app_started_counter_pref";
    /**
     * getLicenseEndTime returns this when no end time is stored.
     */
    public static final long INVALID_LONG_VALUE = -1L;
    public static final int INVALID_INT_VALUE = -1;
    public static final String CALENDAR_BACKGROUND_COLOR = "CALENDAR_BACKGROUND_COLOR";
    public static final String PREF_SHIFT_SYSTEM = "pref.shift.system";
    private static final String PREF_IS_FIRST_RUN = "pref.is.first.run";
    private static final String PREF_IS_PREMIUM_USER = "pref.is.premoium.user";
    private static final String PREFERENCE_DEMO_END_TIME = "pref.demo.end.time";
    private static final String PREF_LAST_DATE_LICENCE_DIALOG_SHOWN = "pref.last.date.licence.dialog.shown";
    private static final String PREF_AUTO_BACKUP = "pref.auto.backup";
    public static final String TERMS_ACCEPTED = "pref.terms.accepted";
    /**
     * Used by the instance methods only; the static methods never touch it.
     */
    private SharedPreferences sharedPreferences;

    @Inject
    public AppPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * True when the premium flag is set. Otherwise true only when the stored licence end is more
     * than 15 whole days ahead. The day count is the remaining milliseconds divided by 86,400,000
     * in integer division, truncated toward zero: an end 20.5 days away gives 20 and true, 15.9
     * days gives 15 and false. With no end stored, the default 0 gives a large negative count and
     * false.
     */
    public static boolean isPremiumUser(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isPremium = prefs.getBoolean(PREF_IS_PREMIUM_USER, false);
        if (!isPremium) {
            long currentTime = DateTime.now(TimeZone.getDefault())
                    .getMilliseconds(TimeZone.getDefault());
            int daysLeft = (int) ((prefs.getLong(PREFERENCE_DEMO_END_TIME, 0) - currentTime) / (24 * 60 * 60 * 1000));

            isPremium = daysLeft > 15;
        }
        return isPremium;
    }

    public static void setIsPremiumUser(boolean isPrem, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(PREF_IS_PREMIUM_USER, isPrem).apply();
    }

    public static void setLicenseEndTime(long licenseEndTime, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong(PREFERENCE_DEMO_END_TIME, licenseEndTime).apply();
    }


    public static long getLicenseEndTime(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(PREFERENCE_DEMO_END_TIME, INVALID_LONG_VALUE);
    }

    /**
     * The licence counts as valid up to and including the stored end instant. With nothing stored,
     * the end reads as -1, so every current time fails.
     */
    public static boolean hasValidLicense(Context context) {
        long currentTime = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getDefault());
        return currentTime <= AppPreferences.getLicenseEndTime(context);
    }

    /**
     * True once now is within lastNumOfDays days before the end, and at any time after it. With no
     * end stored, the end is -1, so this is always true.
     */
    private static boolean doesLicenseExpireSoon(Context context, int lastNumOfDays, long currenTime) {
        long timeDelta = daysToMillis(lastNumOfDays);
        return currenTime >= getLicenseEndTime(context) - timeDelta;
    }

    /**
     * True when more than lastNumOfDays days have passed since the last recorded showing. With
     * none recorded, the stored 0 makes this true for any current time.
     */
    private boolean wasDialogShownLaterThan(int lastNumOfDays, long currenTime) {
        long timeDelta = daysToMillis(lastNumOfDays);
        return currenTime > getLastDateLicenceDialogShown() + timeDelta;
    }

    /**
     * Determines whether licence reminder dialog should be shown
     *
     * @param context - application context
     * @return true if dialog can be shown (dialog was not opened during specified time amount
     * and licence ends soon)
     */
    boolean showLicenceReminderDialog(Context context) {
        boolean showDialog = false;
        long currentTime = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getDefault());
        // && binds tighter than ||, so there are two windows: within 10 days of the end and not
        // shown for over 10 days, or within 1 day and not shown for over 1 day. Example: the end
        // is 12 hours away and the dialog was last shown 3 days ago. The first pair fails on the
        // 10-day gap and the second passes, so the result is true.
        if ((doesLicenseExpireSoon(context, 10, currentTime)) && wasDialogShownLaterThan(10, currentTime)
                || (doesLicenseExpireSoon(context, 1, currentTime) && wasDialogShownLaterThan(1, currentTime))) {
            showDialog = true;
        }


        // Recording the time here makes a true answer come once per gap. Any call that returns
        // true restarts the gap, even if the caller then shows nothing.
        if (showDialog)
            setLastDateLicenceDialogShown();

        return showDialog;
    }

    /**
     * With the trigger at 40, the 40th recorded start and every later one return true, until
     * clearAppStartedCounter sets the count back to 0.
     */
    boolean shouldBeShownPlayStoreRatingDialog() {
        return sharedPreferences.getLong(APP_STARTED_COUNTER, 0) >=
                BuildConfig.PLAY_STORE_RATE_DIALOG_TRIGGER;
    }

    /**
     * A missing key reads as 0, so the first call stores 1. The pre-increment stores the value
     * read plus one.
     */
    void incrementAppStartedCounter() {
        long currentValue = sharedPreferences.getLong(APP_STARTED_COUNTER, 0);
        sharedPreferences.edit().putLong(APP_STARTED_COUNTER, ++currentValue).apply();
    }

    void clearAppStartedCounter() {
        sharedPreferences.edit().putLong(APP_STARTED_COUNTER, 0).apply();
    }

    /**
     * The flag defaults to true when never set. The result also requires isPremiumUser, which
     * reads the default store through context.
     */
    boolean isPlayStoreDialogEnabled(Context context) {
        boolean isEnabled = sharedPreferences.getBoolean(SHOULD_BE_SHOWN_PLAY_STORE_DIALOG, true);
        return isEnabled && isPremiumUser(context);
    }

    void setIsPlayStoreDialogEnabled(boolean value) {
        sharedPreferences.edit().putBoolean(SHOULD_BE_SHOWN_PLAY_STORE_DIALOG, value).apply();
    }

    public static void setIsFirstRun(Context context, boolean isFirstRun) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREF_IS_FIRST_RUN, isFirstRun)
                .apply();
    }

    /**
     * If the first-run flag is still true but a shift system other than "UNKNOWN" is saved, the
     * flag is cleared and false is returned. With the flag true and no shift system saved, it
     * returns true and writes nothing.
     */
    public static boolean isFirstRun(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isFirstRun = sharedPreferences.getBoolean(PREF_IS_FIRST_RUN, true);

        if (isFirstRun) {
            String shiftSystemName = sharedPreferences.getString(PREF_SHIFT_SYSTEM, "UNKNOWN");
            if (!"UNKNOWN".equals(shiftSystemName)) {
                setIsFirstRun(context, false);
                return false;
            }
        }
        return isFirstRun;
    }

    public static void setAutoBackupEnabled(Context context, boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(PREF_AUTO_BACKUP, enabled).apply();
    }

    /**
     * Defaults to true when never set.
     */
    public static boolean isAutoBackupEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREF_AUTO_BACKUP, true);
    }

    /**
     * Returns null when the key is absent, so an unset colour stays distinct from every stored
     * int, including -1.
     */
    public Integer getCalendarBackgroundColor() {
        Integer color = null;
        if (sharedPreferences.contains(CALENDAR_BACKGROUND_COLOR)) {
            color = sharedPreferences.getInt(CALENDAR_BACKGROUND_COLOR, -1);
        }
        return color;
    }

    /**
     * A missing key falls back to "UNKNOWN" before the lookup in ShiftSystem.
     */
    public ShiftSystem getCurrentShiftSystem() {
        String shiftSystemName = sharedPreferences.getString(AppPreferences.PREF_SHIFT_SYSTEM, "UNKNOWN");
        return ShiftSystem.getShiftSystemForValue(shiftSystemName);
    }

    public boolean isWorkAlarmEnabled() {
        return sharedPreferences.getBoolean(WORK_ENABLED, false);
    }

    public void setIsWorkAlarmEnabled(boolean value) {
        sharedPreferences.edit().putBoolean(WORK_ENABLED, value).apply();
    }

    public boolean isFreeDayAlarmEnabled() {
        return sharedPreferences.getBoolean(FREE_ENABLED, false);
    }

    public void setIsFreeDayAlarmEnabled(boolean value) {
        sharedPreferences.edit().putBoolean(FREE_ENABLED, value).apply();
    }

    public boolean wasWorkAlarmEnabled() {
        return sharedPreferences.getBoolean(WAS_WORK_ENABLED, false);
    }

    public void setWasWorkAlarmEnabled(boolean value) {
        sharedPreferences.edit().putBoolean(WAS_WORK_ENABLED, value).apply();
    }

    public boolean wasFreeDayAlarmEnabled() {
        return sharedPreferences.getBoolean(WAS_FREE_ENABLED, false);
    }

    public void setWasFreeDayAlarmEnabled(boolean value) {
        sharedPreferences.edit().putBoolean(WAS_FREE_ENABLED, value).apply();
    }

    /**
     * Reads a time string, default "07:00", through LegacyTimePreferences. Its hour and minute are
     * put on today's date in the default time zone, with zero seconds and nanoseconds. The result
     * is always today, even when that time has already passed.
     */
    public DateTime getDutyAlarmTime() {
        String time = LegacyTimePreferences.get(sharedPreferences, WORK_TIME, "07:00");
        int hour = TimePreference.parseHour(time);
        int minute = TimePreference.parseMinute(time);

        DateTime currentDate = DateTime.today(TimeZone.getDefault());

        return new DateTime(currentDate.getYear(), currentDate.getMonth(), currentDate.getDay(),
                hour, minute, 0, 0);
    }

    /**
     * Works like getDutyAlarmTime, but uses the free-day key and Constants.DEFAULT_FREE_ALARM_TIME
     * as the default.
     */
    public DateTime getFreeAlarmTime() {
        String time = LegacyTimePreferences.get(sharedPreferences, FREE_TIME, Constants.DEFAULT_FREE_ALARM_TIME);
        int hour = TimePreference.parseHour(time);
        int minute = TimePreference.parseMinute(time);

        DateTime currentDate = DateTime.today(TimeZone.getDefault());

        return new DateTime(currentDate.getYear(), currentDate.getMonth(), currentDate.getDay(),
                hour, minute, 0, 0);
    }

    /**
     * Integer.valueOf throws NumberFormatException if the stored text is not a number. A missing
     * key, or an alarm type other than DUTY or FREE, gives 10.
     */
    public int getAlarmSnoozeDuration(AlarmType alarmType) {
        int snoozeDuration = 10; //in minutes
        switch (alarmType) {
            case DUTY:
                snoozeDuration = Integer.valueOf(sharedPreferences.getString(WORK_SNOOZE_MIN, "10"));
                break;
            case FREE:
                snoozeDuration = Integer.valueOf(sharedPreferences.getString(FREE_SNOOZE_MIN, "10"));
                break;
            default:
                //no op as snoozeDuration has default value
        }
        return snoozeDuration;
    }

    /**
     * False when the key is missing and for alarm types other than DUTY and FREE.
     */
    public boolean getVibrationsEnabled(AlarmType alarmType) {
        boolean vibrationsEnabled = false;
        switch (alarmType) {
            case DUTY:
                vibrationsEnabled = sharedPreferences.getBoolean(WORK_VIBRATIONS, false);
                break;
            case FREE:
                vibrationsEnabled = sharedPreferences.getBoolean(FREE_VIBRATIONS, false);
                break;
            default:
                //no op as vibrationsEnabled has default value
        }
        return vibrationsEnabled;
    }

    /**
     * Returns the empty string when the key is missing or the alarm type is neither DUTY nor FREE.
     */
    public String getRingtone(AlarmType alarmType) {
        String ringtone = "";
        switch (alarmType) {
            case DUTY:
                ringtone = sharedPreferences.getString(WORK_RINGTONE, "");
                break;
            case FREE:
                ringtone = sharedPreferences.getString(FREE_RINGTONE, "");
                break;
            default:
                //no op as ringtone has default value
        }
        return ringtone;
    }

    private long getLastDateLicenceDialogShown() {
        return sharedPreferences.getLong(PREF_LAST_DATE_LICENCE_DIALOG_SHOWN, 0);
    }

    /**
     * Stores the current instant in milliseconds. showLicenceReminderDialog calls this whenever it
     * returns true.
     */
    void setLastDateLicenceDialogShown() {
        long currentDate = DateTime.now(TimeZone.getDefault())
                .getMilliseconds(TimeZone.getDefault());

        sharedPreferences.edit().putLong(PREF_LAST_DATE_LICENCE_DIALOG_SHOWN, currentDate).apply();
    }

    /**
     * The product is computed in int arithmetic and then widened to long: 10 days gives
     * 864,000,000 and 1 day gives 86,400,000.
     */
    private static long daysToMillis(int days) {
        return days * 24 * 60 * 60 * 1000;
    }
}
