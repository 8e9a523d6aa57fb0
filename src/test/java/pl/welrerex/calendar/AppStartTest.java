/*
 * Robolectric tests of what happens at process start and at the launcher, driven by the default
 * shared preferences. They cover the trial end time, the statistics flag, the work alarm, launcher
 * routing to MainActivity or AccountActivity, and the licence-reminder and rating dialogs. Each
 * test edits preferences, re-runs app.onCreate or builds an activity, then checks preferences, the
 * next scheduled alarm or the next started intent. One test runs its own local HTTP server for the
 * account endpoint.
 */
package pl.welrerex.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import hirondelle.date4j.DateTime;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import pl.welrerex.calendar.account.AccountActivity;
import pl.welrerex.calendar.account.AccountPreferences;
import pl.welrerex.calendar.account.AccountTest;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.intro.AppIntroActivity;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.ShiftSystem;
import pl.welrerex.calendar.payments.PaymentMethodSelectionActivity;

/** C01, U04/C34, U08, U09: the application's start, the launcher's licence gate and the start dialogs. */
public class AppStartTest extends AppTest {

    /**
     * One day in milliseconds (86,400,000), used to place licence end times relative to now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void applicationStartsTheTrialOnceAndSetsTheNextAlarm() {
        long end = prefs().getLong("pref.demo.end.time", -1);
        long expected = System.currentTimeMillis() + app.getResources().getInteger(R.integer.demo_licence_time_days) * DAY;
        // The one-minute tolerance covers the time between the application's creation and this
        // computation.
        assertTrue(Math.abs(end - expected) < 60_000);
        assertTrue(prefs().getBoolean("pref.statistics.enabled", false));
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        // With no duty stored yet, no alarm is scheduled at the first start.
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());

        // A later start of the process keeps the stored end, even an expired one, and arms the next duty's alarm.
        DateTime tomorrow = DateTime.today(TimeZone.getDefault()).plusDays(1);
        DatabaseHelper.getDayActionDAO().create(new DayAction(tomorrow, DayAction.Action.SLUZBA, ShiftSystem.THREE_24H));
        // An end of 1000 ms lies in 1970 and is long expired. The restart must keep it rather than
        // begin a new trial.
        prefs().edit().putLong("pref.demo.end.time", 1000L).putString("pref.shift.system", "THREE_24H")
                .putBoolean("work_alarm_enabled_pref", true).commit();
        // Re-running onCreate on the same preferences acts as a later process start.
        app.onCreate();
        assertEquals(1000L, prefs().getLong("pref.demo.end.time", -1));
        // The expected trigger is 07:00 local time on tomorrow's date, for the duty created above.
        assertEquals(new DateTime(tomorrow.getYear(), tomorrow.getMonth(), tomorrow.getDay(), 7, 0, 0, 0)
                .getMilliseconds(TimeZone.getDefault()), shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void laterStartGoesToTheCalendarWithinTheLicenceAndToTheAccountAfterIt() {
        prefs().edit().putBoolean("pref.is.first.run", false).commit();
        // The trial end set at startup is still ahead, so the launcher opens the calendar.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

        // A time one millisecond in the past already counts as expired.
        prefs().edit().putLong("pref.demo.end.time", System.currentTimeMillis() - 1).commit();
        assertEquals(AccountActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void nearTheLicenceEndTheReminderOffersBuyingOncePerPeriod() {
        prefs().edit().putString("pref.shift.system", "THREE_24H")
                .putLong("pref.demo.end.time", System.currentTimeMillis() + 2 * DAY).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs the click's posted work, so the payment activity start is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PaymentMethodSelectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The stored date of the shown dialog is what keeps the second MainActivity below from
        // showing it again.
        assertTrue(prefs().getLong("pref.last.date.licence.dialog.shown", 0) > 0);

        // Resetting means getLatestDialog can only return a dialog from the second activity.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingDialogAfterEnoughStartsOpensTheStore() {
        prefs().edit().putString("pref.shift.system", "THREE_24H")
                .putLong("pref.demo.end.time", System.currentTimeMillis() + 40 * DAY)
                .putLong("app_started_counter_pref", BuildConfig.PLAY_STORE_RATE_DIALOG_TRIGGER - 1).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=pl.welrerex.calendar",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Accepting the rating dialog switches it off for later starts.
        assertFalse(prefs().getBoolean("should_be_shown_play_store_dialog_pref", true));
    }

    @Test
    public void ratingCounterDoesNotGrowNearTheLicenceEnd() {
        prefs().edit().putLong("pref.demo.end.time", System.currentTimeMillis() + 12 * DAY).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // With 12 days left, this start leaves the rating counter at zero.
        assertEquals(0, prefs().getLong("app_started_counter_pref", 0));
    }

    @Test
    public void anAccountAnswerWithoutAnEndDateNeverRenewsTheTrial() throws Exception {
        // Port 0 lets the system pick a free port. The backend URL below is built from the port
        // actually bound.
        HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.createContext("/api/user/account", exchange -> {
            // This account answer carries no end-date field.
            byte[] account = "{\"id\":7,\"email\":\"c34@example.com\",\"premium\":false}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, account.length);
            exchange.getResponseBody().write(account);
            exchange.close();
        });
        backend.start();
        // This points the app at this server instead of the shared stub configured by AppTest.
        System.setProperty("backend.url", "http://127.0.0.1:" + backend.getAddress().getPort() + "/");
        AccountPreferences.setUserId(7);
        AccountPreferences.setUserEmail("c34@example.com");
        AccountPreferences.setUserToken("token");
        prefs().edit().putBoolean("pref.is.first.run", false).commit();
        try {
            Robolectric.buildActivity(AppIntroActivity.class).setup();
            // The launcher with a logged-in account triggers an account fetch. The wait ends once
            // the stored end lies in the past.
            AccountTest.await(() -> prefs().getLong("pref.demo.end.time", -1) < System.currentTimeMillis());
        } finally {
            // Stopping in finally keeps the server from running on if the wait fails.
            backend.stop(0);
        }
        app.onCreate();
        // After another start the past end is kept, so the launcher routes to the account screen.
        assertEquals(AccountActivity.class.getName(), launch().getComponent().getClassName());
    }

    /**
     * Builds the launcher, checks that it finishes at once, and returns the intent it started,
     * which tells where it routed.
     */
    private Intent launch() {
        AppIntroActivity activity = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }
}
