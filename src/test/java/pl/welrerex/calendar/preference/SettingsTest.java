/*
 * Robolectric tests that drive MainActivity through its drawer into the settings and alarm
 * screens, click through the dialogs each choice opens, and then check the effect in shared
 * preferences, scheduled alarms, started intents and log output. The field main holds the activity
 * under test; startMain sets it, and open calls startMain with THREE_24H before it switches the
 * drawer to a screen. The helpers clickItem and clickButton always act on the latest AlertDialog
 * and then run the main looper, so the dialog that a step opens exists before the next step reads
 * it. The colour screen is built as its own activity, and the statistics and changelog paths
 * restart the application or build a second activity.
 */
package pl.welrerex.calendar.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.navigation.NavigationView;
import com.roomorama.caldroid.CaldroidFragment;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import pl.welrerex.calendar.AppTest;
import pl.welrerex.calendar.CalendarFragment;
import pl.welrerex.calendar.MainActivity;
import pl.welrerex.calendar.R;
import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.changelog.ChangelogActivity;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.ShiftSystem;
import pl.welrerex.calendar.preference.custom.ChangelogPreference;
import pl.welrerex.calendar.statistics.AnswersWrapper;

/** U45-U49, U52-U55/C33: choosing the shift system, the settings, colour and alarm screens. */
public class SettingsTest extends AppTest {

    /**
     * Activity the current test drives; each startMain call replaces it, and open, the fragment
     * lookups and the intent checks all read the latest one.
     */
    private MainActivity main;

    @Test
    public void withoutAShiftSystemTheCalendarAsksForOne() {
        // Passing null leaves pref.shift.system unset, so the calendar opens the system picker;
        // the assertion ties item 1, the second entry, to FOUR_24H.
        startMain(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("FOUR_24H", prefs().getString("pref.shift.system", null));
    }

    @Test
    public void buildingAUserDefinedPatternOnTheCalendar() {
        PreferenceFragmentCompat settings = open(R.id.nav_settings);
        settings.findPreference("pref.shift.system").performClick();
        clickItem(4);                                   // own shift system
        clickItem(0);                                   // 24-hour shifts
        clickItem(1);                                   // no weeks off
        clickButton(DialogInterface.BUTTON_POSITIVE);   // now pick the first day on the calendar
        // From here the own-pattern flow waits on the month view, so the test calls the Caldroid
        // listener directly instead of tapping a day cell.
        CaldroidFragment month = (CaldroidFragment) main.getSupportFragmentManager().findFragmentById(R.id.calendar1);
        month.getCaldroidListener().onSelectDate(new java.util.Date(millis(2024, 5, 10)), null);
        // The day choice opens the next dialog through the looper, so it must run before the
        // latest dialog is read.
        idle();
        clickButton(DialogInterface.BUTTON_POSITIVE);   // lasts 1 day
        ((NumberPicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.numberPicker)).setValue(2);
        clickButton(DialogInterface.BUTTON_POSITIVE);   // then 2 days off
        clickButton(DialogInterface.BUTTON_POSITIVE);   // colour: the picker's grey
        clickButton(DialogInterface.BUTTON_POSITIVE);   // shift number 1
        clickButton(DialogInterface.BUTTON_NEGATIVE);   // no further date

        // One pattern entry ends with a semicolon; its comma fields hold, in order, the chosen day
        // 2024-05-10, the 1 day on and 2 days off, the picker's colour as a signed int, and shift
        // number 1.
        assertEquals("false,2024-05-10,0,1,2,-7829368,1;", prefs().getString("userShift.days", null));
        assertEquals("USER_DEFINED", prefs().getString("pref.shift.system", null));
    }

    @Test
    public void anAbandonedBrigadesChoiceLeavesTheOwnPatternChoiceAlone() {
        String brigades = "false,2024-05-06,0,1,2,1,1,2,-7829368,1;";
        // Both patterns are stored first so that each choice opens the keep, new or append
        // question instead of going straight to the builder.
        prefs().edit().putString("userShift.days", "false,2024-05-06,0,2,2,-7829368,1;")
                .putString("userShift.brigades.days", brigades).commit();
        PreferenceFragmentCompat settings = open(R.id.nav_settings);
        settings.findPreference("pref.shift.system").performClick();
        clickItem(3);                                   // brigades, with a stored pattern
        clickButton(DialogInterface.BUTTON_NEGATIVE);   // keep, new or append? cancelled
        settings.findPreference("pref.shift.system").performClick();
        clickItem(4);                                   // own shift system, with a stored pattern
        clickItem(1);                                   // a new one

        // Choosing a new own pattern clears only userShift.days, and the brigades string stays as
        // stored, so the cancelled brigades dialog did not carry over into the later choice.
        assertEquals("", prefs().getString("userShift.days", null));
        assertEquals(brigades, prefs().getString("userShift.brigades.days", null));
    }

    @Test
    public void generalSettingsReachTheCalendar() {
        PreferenceFragmentCompat settings = open(R.id.nav_settings);
        // performClick on a checkbox preference toggles it, so the nav-buttons default of true
        // becomes false.
        settings.findPreference("pref.show.nav.buttons").performClick();
        settings.findPreference("pref.distinguish.weekend.days").performClick();
        assertFalse(prefs().getBoolean("pref.show.nav.buttons", true));
        // After both toggles the redraw flag is set; going back to the calendar must apply the
        // change and clear the flag again.
        assertTrue(prefs().getBoolean("instance.state.needs.redraw", false));

        // Back navigation brings back the calendar fragment under the tag current_fragment, which
        // must now hide its navigation buttons container.
        main.onBackPressed();
        idle();
        CalendarFragment calendar = (CalendarFragment) main.getSupportFragmentManager().findFragmentByTag("current_fragment");
        assertEquals(View.GONE, calendar.getView().findViewById(R.id.navigation_buttons_container).getVisibility());
        assertFalse(prefs().getBoolean("instance.state.needs.redraw", true));
    }

    @Test
    public void autoBackupSettingFallsBackWithoutTheStoragePermission() {
        PreferenceFragmentCompat settings = open(R.id.nav_settings);
        CheckBoxPreference backup = settings.findPreference("pref.auto.backup");
        // Two clicks are made before the denied permission result arrives; the box and the stored
        // value must both end up off.
        backup.performClick();
        backup.performClick();
        // The fragment's permission callback is called directly, as the system would after its
        // dialog, with request code 11 and a denial.
        settings.onRequestPermissionsResult(11, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(backup.isChecked());
        assertFalse(prefs().getBoolean("pref.auto.backup", true));

        // Once the permission is granted, a single click stores true with no permission round
        // trip.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backup.performClick();
        assertTrue(prefs().getBoolean("pref.auto.backup", false));
    }

    @Test
    public void coloursResetToTheDefaults() {
        // A custom first-shift colour is stored so that the reset has a value other than the
        // default to overwrite.
        prefs().edit().putString("pref.shift.system", "FOUR_24H").putInt("color1", 0xFF123456).commit();
        ActivityController<ColorPreferenceActivity> colours = Robolectric.buildActivity(ColorPreferenceActivity.class).setup();
        ListView rows = colours.get().findViewById(android.R.id.list);
        // The row at position 5 is the one whose confirmation resets the colours, as the
        // assertions below show.
        rows.performItemClick(null, 5, 5);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Both the shift colour and the calendar background return to their resource defaults
        // after one confirm.
        assertEquals(ContextCompat.getColor(app, R.color.first_shift_default_color), prefs().getInt("color1", 0));
        assertEquals(ContextCompat.getColor(app, R.color.default_background_color), prefs().getInt("CALENDAR_BACKGROUND_COLOR", 0));
    }

    @Test
    public void suggestionOpensAMailToTheAuthors() {
        PreferenceFragmentCompat settings = open(R.id.nav_settings);
        // find looks only at the top level of the preference screen, so the suggestion row must
        // sit there.
        find(settings.getPreferenceScreen(), SuggestionPreference.class).performClick();
        // The click starts a chooser, and the mail intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        // The recipient is read from the scheme-specific part of the mailto URI.
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void changelogOpensAndCloses() {
        PreferenceFragmentCompat settings = open(R.id.nav_settings);
        find(settings.getPreferenceScreen(), ChangelogPreference.class).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangelogActivity.class.getName(), intent.getComponent().getClassName());
        // The changelog activity is built from the same intent the preference started, so any
        // extras it carries reach it.
        ChangelogActivity changelog = Robolectric.buildActivity(ChangelogActivity.class, intent).setup().get();
        // The toolbar's home item must finish the activity.
        shadowOf(changelog).clickMenuItem(android.R.id.home);
        assertTrue(changelog.isFinishing());
    }

    @Test
    public void alarmSettingsScheduleTheWakeUpForTheNextDuty() {
        // A duty day tomorrow in the default zone gives the alarm scheduler a next duty to aim at.
        DateTime tomorrow = DateTime.today(TimeZone.getDefault()).plusDays(1);
        DatabaseHelper.getDayActionDAO().create(new DayAction(tomorrow, DayAction.Action.SLUZBA, ShiftSystem.THREE_24H));
        PreferenceFragmentCompat alarms = open(R.id.nav_alarms);
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);

        alarms.findPreference("work_alarm_enabled_pref").performClick();
        // Enabling the alarm with no stored time schedules it for tomorrow at 07:00.
        assertEquals(at(tomorrow, 7, 0), shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime);

        alarms.findPreference("work_alarm_time_pref").performClick();
        idle();
        // The time dialog is looked up by the support-library preference dialog tag, so a change
        // of that tag breaks this lookup.
        DialogFragment dialog = (DialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("android.support.v7.preference.PreferenceFragment.DIALOG");
        // The TimePicker has no known id here, so find(View) searches the dialog's whole view tree
        // for it.
        TimePicker picker = find(dialog.getDialog().getWindow().getDecorView());
        picker.setCurrentHour(6);
        picker.setCurrentMinute(30);
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The chosen time is stored as an "HH:mm" string, and confirming it reschedules the same
        // duty alarm for 06:30.
        assertEquals("06:30", prefs().getString("work_alarm_time_pref", null));
        assertEquals(at(tomorrow, 6, 30), shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void refusedStatisticsStopTheEventsFromTheNextStart() {
        AnswersWrapper.getInstance().logCustom(new CustomEvent("przed"));
        // Before the opt-out, one custom event writes one log line under the Answers tag.
        assertEquals(1, ShadowLog.getLogsForTag("Answers").size());

        PreferenceFragmentCompat settings = open(R.id.nav_settings);
        settings.findPreference("pref.statistics.enabled").performClick();
        assertFalse(prefs().getBoolean("pref.statistics.enabled", true));
        // app.onCreate reruns start-up, which reads the disabled preference; the second event then
        // adds no log line, so the count stays at 1.
        app.onCreate();
        AnswersWrapper.getInstance().logCustom(new CustomEvent("po"));
        assertEquals(1, ShadowLog.getLogsForTag("Answers").size());
    }

    @Test
    public void statisticsConsentAskedAtStartUntilAnswered() {
        // Removing the dialog-shown flag makes start-up ask for statistics consent again.
        prefs().edit().remove(ShiftCalendarApplication.PREFERENCE_STATISTICS_DIALOG_SHOWN).commit();
        startMain("THREE_24H");
        idle();
        // The consent dialog lives in the framework fragment manager, not the support one, hence
        // the android.app cast.
        android.app.DialogFragment consent = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("dialog.statistics");
        ((AlertDialog) consent.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(prefs().getBoolean("pref.statistics.enabled", true));

        // A second start after the answer must find no consent dialog under the same tag.
        startMain("THREE_24H");
        idle();
        assertNull(main.getFragmentManager().findFragmentByTag("dialog.statistics"));
    }

    @Test
    public void aShiftColourChangedTwiceKeepsTheLastOne() {
        // A user-defined pattern with one shift gives the colour screen a shift row bound to
        // userShift.days.
        prefs().edit().putString("pref.shift.system", "USER_DEFINED")
                .putString("userShift.days", "false,2024-05-06,0,2,2,-7829368,1;").commit();
        ColorPreferenceActivity colours = Robolectric.buildActivity(ColorPreferenceActivity.class).setup().get();
        android.preference.PreferenceGroup rows = ((android.preference.PreferenceFragment)
                colours.getFragmentManager().findFragmentById(android.R.id.content)).getPreferenceScreen();
        // The last row of the colour screen is taken as the first shift's colour.
        android.preference.Preference firstShift = rows.getPreference(rows.getPreferenceCount() - 1);
        // The change listener is called twice to show that the second value replaces the first
        // inside the pattern string and is not appended.
        firstShift.getOnPreferenceChangeListener().onPreferenceChange(firstShift, 0xFF00AA00);
        firstShift.getOnPreferenceChangeListener().onPreferenceChange(firstShift, 0xFFAA0000);
        // Concatenating the int 0xFFAA0000 prints it as a negative decimal, which is the form
        // colours take in the stored pattern, as -7829368 does above.
        assertEquals("false,2024-05-06,0,2,2," + 0xFFAA0000 + ",1;", prefs().getString("userShift.days", null));
    }

    /**
     * Stores the given shift system only when it is not null, marks the first run as done and
     * builds a fully set-up MainActivity into main.
     */
    private void startMain(String shiftSystem) {
        if (shiftSystem != null) {
            prefs().edit().putString("pref.shift.system", shiftSystem).commit();
        }
        // With the first-run flag false, start-up does not take its first-run path, so only the
        // dialogs the tests expect appear.
        prefs().edit().putBoolean("pref.is.first.run", false).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Starts the calendar with THREE_24H, fires the drawer menu item, and returns whatever
     * fragment then fills main_container, cast to a preference screen.
     */
    private PreferenceFragmentCompat open(int drawerItem) {
        startMain("THREE_24H");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        // The drawer action commits the fragment transaction through the looper; without idling,
        // main_container would still hold the calendar.
        idle();
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        return (PreferenceFragmentCompat) screen;
    }

    /**
     * Returns the first top-level preference of the given class; no nested groups are searched,
     * and a miss fails the test with the class's simple name.
     */
    private static Preference find(PreferenceGroup group, Class<?> type) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            if (type.isInstance(group.getPreference(i))) {
                return group.getPreference(i);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Depth-first search of the view tree that returns the first TimePicker found, or null when
     * there is none.
     */
    private static TimePicker find(View view) {
        if (view instanceof TimePicker) {
            return (TimePicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TimePicker found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Turns a day plus a wall-clock hour and minute into epoch millis in the default zone, the
     * form triggerAtTime is compared in; for example, tomorrow at 6 and 30 gives tomorrow's 06:30
     * local time.
     */
    private static long at(DateTime day, int hour, int minute) {
        return new DateTime(day.getYear(), day.getMonth(), day.getDay(), hour, minute, 0, 0).getMilliseconds(TimeZone.getDefault());
    }

    /**
     * Clicks a list item in the newest AlertDialog and runs the looper, so the dialog that item
     * opens becomes the latest one.
     */
    private static void clickItem(int position) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        idle();
    }

    /**
     * Presses a button of the newest AlertDialog, then idles so the next dialog or screen is
     * ready.
     */
    private static void clickButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /**
     * Runs every task queued on the main looper, where dialog and fragment changes are posted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
