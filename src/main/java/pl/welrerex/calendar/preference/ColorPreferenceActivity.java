/*
 * Hosts the shift colour settings and tells the calendar to redraw when the screen closes. For
 * fixed shift systems, the nested fragment loads the colour XML and removes the entries that
 * system does not use. For user-defined and brigade systems, it replaces the fixed entries with
 * one picker per entry in the stored shift-days string, and picking a colour rewrites that entry
 * in the string. A reset from DefaultSettingsPreference recreates the activity.
 */
package pl.welrerex.calendar.preference;

import static pl.welrerex.calendar.model.ShiftSystem.BRIGADES;
import static pl.welrerex.calendar.model.ShiftSystem.PS_12H_24H_48H;
import static pl.welrerex.calendar.model.ShiftSystem.PS_12H_36H_12H;
import static pl.welrerex.calendar.model.ShiftSystem.PS_FIVE_8H;
import static pl.welrerex.calendar.model.ShiftSystem.THREE_24H;
import static pl.welrerex.calendar.model.ShiftSystem.USER_DEFINED;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import javax.inject.Inject;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.base.BaseActivity;
import pl.welrerex.calendar.event.RefreshCalendarEvent;
import pl.welrerex.calendar.event.RxBus;
import pl.welrerex.calendar.model.ShiftSystem;
import pl.welrerex.calendar.utils.ActionBarUtils;
import pl.welrerex.calendar.utils.CalendarCellViewManager;
import pl.welrerex.calendar.utils.ShiftStringManager;

public class ColorPreferenceActivity extends BaseActivity implements DefaultSettingsPreference.OnResetToDefaultSettingsListener {

    /**
     * Keys for the four fixed shift colours; DefaultSettingsPreference writes its defaults under
     * the same keys.
     */
    public static final String COLOR_1 = "color1";
    public static final String COLOR_2 = "color2";
    public static final String COLOR_3 = "color3";
    public static final String COLOR_4 = "color4";

    @Inject
    RxBus rxBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getFragmentManager().beginTransaction().replace(android.R.id.content, new PreferencesFragment()).commit();
        ActionBarUtils.showHomeButton(this);
        // rxBus is used only in onDestroy, so injecting it after the fragment transaction is
        // enough.
        getAppComponent().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the refresh event and the repaint run on every destroy, including the one caused by
        // recreate after a reset.
        rxBus.send(new RefreshCalendarEvent());
        CalendarCellViewManager.getInstance().repaintAll();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (ActionBarUtils.setupCloseActivityOnBack(this, item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void resetToDefaultSettings() {
        // recreate rebuilds the activity and its fragment, so the pickers show the reset values.
        recreate();
    }

    public static class PreferencesFragment extends android.preference.PreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences_color);

            SharedPreferences defaultSharedPreferences = getPreferenceManager().getSharedPreferences();

            // These two systems take their shifts from a stored string, so the fixed colour
            // entries and the reset entry are replaced by pickers built from it.
            if (shiftEquals(USER_DEFINED) || shiftEquals(BRIGADES)) {
                removePreference(COLOR_1);
                removePreference(COLOR_2);
                removePreference(COLOR_3);
                removePreference(COLOR_4);
                removePreference("default_settings");

                String[] split;
                if (shiftEquals(USER_DEFINED)) {
                    // Entries are separated by ';', and ShiftStringManager parses each entry into
                    // a shift number and a colour.
                    split = defaultSharedPreferences.getString("userShift.days", "").split(";");
                } else {
                    split = defaultSharedPreferences.getString("userShift.brigades.days", "").split(";");
                }
                //if shift days string isn't initialized
                if ("".equals(split[0]) && split.length == 1) {
                    // Splitting an empty string gives one empty element, which the check above
                    // detects; the screen then shows no colour entries at all.
                    return;
                }
                for (String el : split) {
                    ShiftStringManager manager = new ShiftStringManager(el);
                    createAndAddColorPreference(manager.getShiftNumber() + "", manager.getColor());
                }

            } else if (shiftEquals(THREE_24H)) {
                // THREE_24H keeps colours 1 to 3.
                removePreference(COLOR_4);
            } else if (shiftEquals(PS_FIVE_8H) || shiftEquals(PS_12H_36H_12H)) {
                // These systems keep colours 1 and 4.
                removePreference(COLOR_2);
                removePreference(COLOR_3);
            } else if (shiftEquals(PS_12H_24H_48H)) {
                // PS_12H_24H_48H keeps colours 1, 2 and 4; any other fixed system keeps all four.
                removePreference(COLOR_3);
            }
        }

        private void removePreference(String key) {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            preferenceScreen.removePreference(getPreferenceManager().findPreference(key));
        }

        private void createAndAddColorPreference(final String shiftNumber, final int color) {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            Preference myPref = new ColorPickerPreference(getActivity());
            // Brigade entries are titled 'N brygada' and user-defined ones 'N zmiana', where N is
            // the parsed shift number.
            if (shiftEquals(BRIGADES)) {
                myPref.setTitle(shiftNumber + " brygada");
            } else {
                myPref.setTitle(shiftNumber + " zmiana");
            }
            // The picker starts from the colour parsed out of the string.
            myPref.setDefaultValue(color);

            myPref.setOnPreferenceChangeListener((preference, newValue) -> {
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String key;
                if (shiftEquals(BRIGADES)) {
                    key = "userShift.brigades.days";
                } else {
                    key = "userShift.days";
                }
                String shiftDays = defaultSharedPreferences.getString(key, "");
                // Whatever colour the shift has now, so a second change on the same screen is saved too.
                shiftDays = shiftDays.replaceAll(",-?\\d+," + shiftNumber + ";", "," + newValue + "," + shiftNumber + ";");
                // With shiftNumber 2, an entry ending ',-65536,2;' becomes ',-16711936,2;' for
                // newValue -16711936, and the edited string is written back under the same key.
                defaultSharedPreferences.edit().putString(key, shiftDays).apply();
                return true;
            });

            preferenceScreen.addPreference(myPref);
            setPreferenceScreen(preferenceScreen);
        }

        private boolean shiftEquals(ShiftSystem shiftSystem) {
            // Reads the setting on each call, so every check sees the currently stored system; a
            // missing value is read as 'UNKNOWN'.
            return getPreferenceManager().getSharedPreferences().getString("pref.shift.system", "UNKNOWN").equals(shiftSystem.getValue());
        }

    }

}
