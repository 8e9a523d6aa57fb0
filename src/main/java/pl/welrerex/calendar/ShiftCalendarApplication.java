/*
 * Application entry point that sets up debugging and crash-reporting tools, builds the dependency
 * graph, grants a demo license on first run and schedules the next alarm. It keeps a static
 * reference to itself so that static helpers, such as the widget refresh, can reach an application
 * context. The built AppComponent lives for the rest of the process and is handed out through
 * getAppComponent. Folder paths and preference keys used elsewhere are declared here as constants.
 */
package pl.welrerex.calendar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.Stetho;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

import pl.welrerex.calendar.alarm.AlarmController;
import pl.welrerex.calendar.di.AppComponent;
import pl.welrerex.calendar.di.AppModule;
import pl.welrerex.calendar.di.DaggerAppComponent;
import pl.welrerex.calendar.statistics.AnswersWrapper;
import pl.welrerex.calendar.widget.scalable.ScalableWidget;
import pl.welrerex.calendar.widget.small.DayWidget;

public class ShiftCalendarApplication extends MultiDexApplication {

    private static final boolean DEBUG_MODE = false;
    /**
     * Computed once when the class loads, from the external storage root plus the app's folder
     * name; PHOTO_DIRECTORY and BACKUP_PATH nest under it.
     */
    public static final String MAIN_DIRECTORY =
        Environment.getExternalStorageDirectory().getPath() + "/Kalendarz zmianowy/";
    public static final String PHOTO_DIRECTORY = MAIN_DIRECTORY + "Zdjecia/";
    public static final String BACKUP_PATH = MAIN_DIRECTORY + "Kopia zapasowa/";
    public static final String PREFERENCE_SHIFT_SYSTEM = "pref.shift.system";
    public static final String PREFERENCE_STATISTICS_DIALOG_SHOWN = "pref.statistics.dialog.shown";
    public static final int REQUEST_CODE_BACKUP = 999;
    private static ShiftCalendarApplication instance;
    private AppComponent appComponent;

    @Inject AlarmController alarmController;

    public static ShiftCalendarApplication getInstance() {
        return instance;
    }

    @Override public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        Stetho.initializeWithDefaults(this); // devtools
        Fabric.with(this, new Crashlytics());
        // Built before appComponent.inject further down, which needs it.
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        setDemoLicenseIfNeeded();
        // instance is published only here, so getInstance returns null during the earlier setup
        // steps and updateWidget does nothing then.
        instance = this;
        init();
        // Injection must come before setupNextAlarm, because alarmController stays null until this
        // call fills it.
        appComponent.inject(this);
        alarmController.setupNextAlarm();
    }

    private void init() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Writes a default of true only when the key is absent, so an earlier opt-out by the user
        // survives restarts; the statistics wrapper is then given the stored choice.
        if (!preferences.contains("pref.statistics.enabled")) {
            preferences.edit().putBoolean("pref.statistics.enabled", true).apply();
        }
        boolean statisticsAllowed =
            preferences.getBoolean("pref.statistics.enabled", true);
        AnswersWrapper.getInstance().setSendingStatisticsAllowed(statisticsAllowed);

        // Replaces the process-wide VM policy with one that enables no detections, so VM checks
        // set up earlier no longer apply.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    private void setDemoLicenseIfNeeded() {
        long licenseEndTime = AppPreferences.getLicenseEndTime(this);
        // -1 is treated as no end time stored, so the demo period is granted once and a stored
        // value, even a past one, is left alone. For example, with the resource at 30 days the end
        // time is exactly 30 days after now, and Calendar.add rolls into the next month as needed.
        if (licenseEndTime == -1) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DAY_OF_MONTH, getResources().getInteger(R.integer.demo_licence_time_days));
            AppPreferences.setLicenseEndTime(cal.getTimeInMillis(), this);
        }
    }

    public static boolean isDebug() {
        return DEBUG_MODE;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Asks both widget providers to redraw by sending each an explicit broadcast with the shared
     * action; before onCreate has published instance, both sends are skipped.
     */
    public static void updateWidget() {
        updateScalableWidget();
        updateDayWidget();
    }

    private static void updateDayWidget() {
        if (getInstance() != null) {
            Intent intent = new Intent(getInstance().getApplicationContext(), DayWidget.class);
            intent.setAction("welrerex.calendar.widget");
            getInstance().getApplicationContext().sendBroadcast(intent);
        }
    }

    private static void updateScalableWidget() {
        if (getInstance() != null) {
            Intent intent = new Intent(getInstance().getApplicationContext(), ScalableWidget.class);
            intent.setAction("welrerex.calendar.widget");
            getInstance().getApplicationContext().sendBroadcast(intent);
        }
    }
}
