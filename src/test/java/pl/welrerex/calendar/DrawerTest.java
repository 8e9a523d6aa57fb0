/*
 * Drives MainActivity's navigation drawer under Robolectric and checks three things: which
 * fragment each menu entry shows, how back navigation unwinds to the calendar and then finishes
 * the activity, and how the drawer's alarm switch changes the alarm preferences and the
 * AlarmManager schedule. Every test starts the activity through startMain, which first writes
 * preferences so the main screen opens directly. Screens are switched through select, which fires
 * the menu action and drains the main looper so fragment transactions have run before any
 * assertion.
 */
package pl.welrerex.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.welrerex.calendar.account.AccountFragment;
import pl.welrerex.calendar.activity.AboutFragment;
import pl.welrerex.calendar.activity.HelpFragment;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.ShiftSystem;
import pl.welrerex.calendar.preference.AlarmPreferencesFragment;
import pl.welrerex.calendar.preference.PreferenceFragment;

/** U05, U06, U65: the main screen's navigation drawer. */
public class DrawerTest extends AppTest {

    @Test
    public void eachDrawerEntryOpensItsScreenAndBackReturnsToTheCalendar() {
        MainActivity main = startMain();
        // The two arrays are parallel: entry i of items must open screens[i], and that class's
        // simple name is also the fragment tag looked up below; nav_calendar comes last, so the
        // loop ends back on the calendar.
        int[] items = {R.id.nav_account, R.id.nav_settings, R.id.nav_alarms, R.id.nav_help, R.id.nav_about, R.id.nav_calendar};
        Class<?>[] screens = {AccountFragment.class, PreferenceFragment.class, AlarmPreferencesFragment.class,
                HelpFragment.class, AboutFragment.class, CalendarFragment.class};
        NavigationView nav = main.findViewById(R.id.nav_view);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < items.length; i++) {
            select(main, items[i]);
            Fragment screen = main.getSupportFragmentManager().findFragmentByTag(screens[i].getSimpleName());
            // The class name is the failure message, so a failure names the screen that did not
            // show; the fragment must be of the expected type and visible, not merely added.
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(screen) && screen.isVisible());
            assertTrue(nav.getMenu().findItem(items[i]).isChecked());
            if (items[i] == R.id.nav_about) {
                // The toolbar title is checked only for the about entry, where it is formatted
                // from about_app with the version argument.
                assertEquals(main.getString(R.string.about_app, "7.5"), toolbar.getTitle().toString());
            }
        }

        // From one screen away from the calendar, a single back press must return to the calendar
        // and not close the app.
        select(main, R.id.nav_settings);
        main.onBackPressed();
        // Fragment changes from the back press are applied on the looper, so it is idled before
        // the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // After going back, the calendar is found under the generic "current_fragment" tag, and
        // the drawer's first item is checked again.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("current_fragment") instanceof CalendarFragment);
        assertTrue(nav.getMenu().getItem(0).isChecked());
        assertFalse(main.isFinishing());
        // A second back press, made from the calendar itself, ends the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutPageNamesTheApp() {
        MainActivity main = startMain();
        select(main, R.id.nav_about);
        Fragment about = main.getSupportFragmentManager().findFragmentByTag("AboutFragment");
        // The about text is formatted with an empty argument, unlike the toolbar title, which gets
        // the version.
        assertEquals(main.getString(R.string.about_app, ""),
                ((TextView) about.getView().findViewById(R.id.TextView01)).getText().toString());
    }

    @Test
    public void drawerAlarmSwitchTurnsTheAlarmsOffAndBackOn() {
        // A SLUZBA day under THREE_24H is stored for tomorrow, so that with the work alarm
        // preference on there is an alarm to schedule.
        DateTime tomorrow = DateTime.today(TimeZone.getDefault()).plusDays(1);
        DatabaseHelper.getDayActionDAO().create(new DayAction(tomorrow, DayAction.Action.SLUZBA, ShiftSystem.THREE_24H));
        prefs().edit().putBoolean("work_alarm_enabled_pref", true).commit();
        MainActivity main = startMain();
        Switch alarms = (Switch) ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_alarms).getActionView();
        // The switch is the nav_alarms item's action view, and it starts checked because
        // work_alarm_enabled_pref was set before the activity was built.
        assertTrue(alarms.isChecked());
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);

        // Turning the switch off clears the enabled flag, records in was_work_alarm_enabled_pref
        // that it had been on, and leaves no alarm scheduled.
        alarms.performClick();
        assertFalse(prefs().getBoolean("work_alarm_enabled_pref", true));
        assertTrue(prefs().getBoolean("was_work_alarm_enabled_pref", false));
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());

        alarms.performClick();
        assertTrue(prefs().getBoolean("work_alarm_enabled_pref", false));
        // Turning the switch back on reschedules the alarm: the expected trigger is tomorrow at
        // 07:00:00 in the default time zone, as epoch milliseconds.
        assertEquals(new DateTime(tomorrow.getYear(), tomorrow.getMonth(), tomorrow.getDay(), 7, 0, 0, 0)
                .getMilliseconds(TimeZone.getDefault()), shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime);
    }

    private MainActivity startMain() {
        // Marks the first run as done and picks THREE_24H before the activity exists, so setup(),
        // which runs create, start and resume, goes straight to the main screen.
        prefs().edit().putString("pref.shift.system", "THREE_24H").putBoolean("pref.is.first.run", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Fires the menu item as a tap would, with flags 0, then idles the main looper so the
     * resulting fragment transaction and title change are applied.
     */
    private static void select(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
