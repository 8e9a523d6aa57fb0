/*
 * Shows the work-day and free-day alarm settings and reschedules the next alarm whenever a shared
 * preference changes. onCreatePreferences2 injects the AlarmController, loads the preference XML
 * and registers the fragment as a listener on the default shared preferences. Time preferences
 * open a custom time-picker dialog, while other dialog preferences use the base behaviour. A
 * custom adapter strips start padding from category rows and hides the icon frame of rows without
 * an icon.
 */
package pl.welrerex.calendar.preference;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import net.xpece.android.support.preference.XpPreferenceFragment;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.alarm.AlarmController;
import pl.welrerex.calendar.di.AppComponent;
import pl.welrerex.calendar.preference.time.TimePreference;
import pl.welrerex.calendar.preference.time.TimePreferenceDialogFragmentCompat;

public class AlarmPreferencesFragment extends XpPreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Public keys for the work-day alarm settings; any code reading these values must use the same
     * strings.
     */
    public static final String WORK_TIME = "work_alarm_time_pref";
    public static final String WORK_VIBRATIONS = "work_vibrate_pref";
    public static final String WORK_RINGTONE = "work_ringtone_pref";
    public static final String WORK_ENABLED = "work_alarm_enabled_pref";
    public static final String WORK_SNOOZE_MIN = "work_alarm_nap_time";

    /**
     * The matching set of keys for the free-day alarm.
     */
    public static final String FREE_ENABLED = "free_time_alarm_enabled_pref";
    public static final String FREE_TIME = "free_time_alarm_time_pref";
    public static final String FREE_VIBRATIONS = "free_time_vibrate_pref";
    public static final String FREE_RINGTONE = "free_time_ringtone_pref";
    public static final String FREE_SNOOZE_MIN = "free_time_alarm_nap_time";

    @Inject
    AlarmController alarmController;

    @Override
    public void onCreatePreferences2(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        // Injection must come before any preference change, because onSharedPreferenceChanged
        // dereferences alarmController.
        getAppComponent().inject(this);
        addPreferencesFromResource(R.xml.preferences_alarm);
        // The listener fires for every key in the default shared preferences, not only the alarm
        // keys.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        DialogFragment dialogFragment = null;
        if (preference instanceof TimePreference) {
            // The key goes into the arguments, and setTargetFragment below gives the dialog a way
            // back to this fragment, so it can find its TimePreference.
            dialogFragment = new TimePreferenceDialogFragmentCompat();
            Bundle bundle = new Bundle(1);
            bundle.putString("key", preference.getKey());
            dialogFragment.setArguments(bundle);
        }
        if (dialogFragment != null) {
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(this.getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            // Non-time preferences keep the library's own dialog handling.
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every change, whatever the key, recomputes the next alarm as a whole.
        alarmController.setupNextAlarm();
    }

    @Override
    protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        return new PreferenceGroupAdapter(preferenceScreen) {
            @Override
            @SuppressLint("RestrictedApi")
            public void onBindViewHolder(PreferenceViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                final Preference item = getItem(position);

                if (item instanceof PreferenceCategory) {
                    // Category rows get their start padding cleared at every nesting level.
                    setZeroPaddingToLayoutChildren(holder.itemView);
                } else {
                    View iconFrame = holder.itemView.findViewById(R.id.icon_frame);
                    if (iconFrame != null) {
                        // Rows without an icon hide the icon frame, so their text is not indented
                        // by an empty slot.
                        iconFrame.setVisibility(item.getIcon() == null ? View.GONE : View.VISIBLE);
                    }
                }
            }
        };
    }

    // Clears the start padding of the view group and its nested groups
    private void setZeroPaddingToLayoutChildren(View view){
        if(!(view instanceof ViewGroup)) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) view;
        int childCount = viewGroup.getChildCount();
        for(int i=0;i<childCount;i++) {
            // Recursion is depth-first: the children are handled before this group's start padding
            // is reset, and top, end and bottom padding are kept.
            setZeroPaddingToLayoutChildren(viewGroup.getChildAt(i));
            viewGroup.setPaddingRelative(0, viewGroup.getPaddingTop(), viewGroup.getPaddingEnd(), viewGroup.getPaddingBottom());
        }
    }

    private AppComponent getAppComponent() {
        // Assumes the application context is a ShiftCalendarApplication. Needs the fragment to be
        // attached, because it calls getActivity().
        return ((ShiftCalendarApplication) getActivity().getApplicationContext()).getAppComponent();
    }

}
