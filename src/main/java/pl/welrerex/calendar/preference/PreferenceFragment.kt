/*
 * Builds the settings screen from R.xml.preferences and connects clicks on some entries to
 * dialogs; the brigade entry is handled only in the PGE variant and the shift-length entry only in
 * the PRISON variant. The fragment listens to its own shared preferences from onCreatePreferences
 * until onDestroy and reacts to three keys: turning auto backup on first checks storage
 * permission, the organizer alarm key reschedules the next alarm, and the weekend key sets a
 * redraw flag. A denied permission turns the backup setting and its checkbox back off. A custom
 * adapter hides empty icon frames and clears start padding on category rows.
 */
package pl.welrerex.calendar.preference

import android.Manifest
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceViewHolder
import android.annotation.SuppressLint
import javax.inject.Inject
import pl.welrerex.calendar.AppPreferences
import pl.welrerex.calendar.R
import pl.welrerex.calendar.ShiftCalendarApplication
import pl.welrerex.calendar.alarm.AlarmController
import pl.welrerex.calendar.event.RxBus
import pl.welrerex.calendar.pge.BrigadeSelectionDialog
import pl.welrerex.calendar.utils.AppVariant
import pl.welrerex.calendar.utils.UserShiftCreator
import pl.welrerex.calendar.utils.getVariant

class PreferenceFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    @Inject
    lateinit var alarmController: AlarmController

    @Inject
    lateinit var rxBus: RxBus

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Injection uses the application's component, so it needs an attached activity;
        // getAppComponent throws without one.
        getAppComponent().inject(this)
        addPreferencesFromResource(R.xml.preferences)

        // Registered so that onSharedPreferenceChanged below receives writes to these preferences,
        // until onDestroy.
        with(preferenceManager.sharedPreferences) {
            registerOnSharedPreferenceChangeListener(this@PreferenceFragment)
        }

        // Returning true marks the click as handled, so the preference does not also run its
        // default action.
        findPreference<Preference>("pref.shift.system")?.setOnPreferenceClickListener {
            UserShiftCreator
                    .getInstance(this@PreferenceFragment.activity, rxBus)
                    .createShiftSelectionDialog()
            true
        }

        if (getVariant() == AppVariant.PGE_APP) {
            findPreference<Preference>("prefs.brigade.no")?.run {
                setOnPreferenceClickListener {
                    // The index is read at each click, so the dialog pre-checks the brigade saved
                    // now. A value of -1 means none is saved.
                    val brigadeNumber = this@PreferenceFragment.preferenceManager.sharedPreferences.getInt(
                            BrigadeSelectionDialog.SHARED_PREF_BRIGADE_KEY, -1)
                    // fragmentManager!! throws if the fragment is detached when the click arrives.
                    BrigadeSelectionDialog.newInstance(brigadeNumber)
                            .show(fragmentManager!!, BrigadeSelectionDialog.TAG)
                    true
                }
            }
        }

        if (getVariant() == AppVariant.PRISON_APP) {
            findPreference<Preference>("pref.shift.length")?.setOnPreferenceClickListener {
                UserShiftCreator.getInstance(activity, rxBus)
                        .createShiftLengthSelectionPicker(null)
                true
            }
        }
    }

    override fun onDestroy() {
        preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (getVariant() == AppVariant.PGE_APP) {
            findPreference<Preference>("prefs.brigade.no")?.run {
                // The value is read in onResume, so the summary is refreshed on return from
                // ColorPreferenceActivity after a choice; for example 1 shows the second shift,
                // while -1 or any value outside 0..3 shows the fixed fallback text.
                val summary: CharSequence = when (this@PreferenceFragment.preferenceManager.sharedPreferences.getInt(
                        BrigadeSelectionDialog.SHARED_PREF_BRIGADE_KEY, -1)) {
                    0 -> getString(R.string.shift_first)
                    1 -> getString(R.string.shift_second)
                    2 -> getString(R.string.shift_third)
                    3 -> getString(R.string.shift_fourth)
                    else -> "Brak wybranej zmiany "
                }
                setSummary(summary)
            }
        }
    }

    /**
     * This runs for every write to these preferences, including writes this fragment makes itself;
     * keys not listed here do nothing.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        when (key) {
        "pref.auto.backup" ->
            if (sharedPreferences.getBoolean("pref.auto.backup", false)) {
                checkPermissionAndEnableBackup()
            }
        "pref.organizer.alarm.turned.on" -> alarmController.setupNextAlarm()
            "pref.distinguish.weekend.days" -> {
                // Writing this flag calls this method again, but its key matches no branch, so the
                // write does not repeat.
                sharedPreferences.edit().putBoolean("instance.state.needs.redraw", true).apply()
            }
        }
    }

    /**
     * If permission is already granted, backup is enabled at once; otherwise the answer arrives in
     * onRequestPermissionsResult under the request code. Without an activity nothing happens.
     */
    private fun checkPermissionAndEnableBackup() {
        activity?.let {
            if (ContextCompat.checkSelfPermission(it,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        PERMISSION_REQUEST_WRITE_EXTERNAL_MEMORY
                )
            } else {
                enableAutoBackup(true)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty result, which happens when the request is cancelled, is handled the same way as
        // a denial.
        if (requestCode == PERMISSION_REQUEST_WRITE_EXTERNAL_MEMORY
                && (grantResults.isEmpty()
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            enableAutoBackup(false)
            // Unchecking the box writes false to pref.auto.backup, which reaches
            // onSharedPreferenceChanged and, because the value is false, starts no new request.
            findPreference<Preference>("pref.auto.backup").let { (it as CheckBoxPreference).isChecked = false }
        }
    }

    private fun enableAutoBackup(enable: Boolean) {
        AppPreferences.setAutoBackupEnabled(activity, enable)
    }

    /**
     * Wraps the default adapter so that each row can be adjusted after the library binds it.
     */
    override fun onCreateAdapter(preferenceScreen: PreferenceScreen) =
            object : PreferenceGroupAdapter(preferenceScreen) {
                @SuppressLint("RestrictedApi")
                override fun onBindViewHolder(holder: PreferenceViewHolder, position: Int) {
                    super.onBindViewHolder(holder, position)
                    val item = getItem(position)
                    if (item is PreferenceCategory) {
                        setZeroPaddingToLayoutChildren(holder.itemView)
                    } else {
                        // Rows without an icon hide the icon frame, so the title is not indented
                        // by an empty slot; the safe call covers layouts that have no such frame.
                        holder.itemView.findViewById<View>(R.id.icon_frame)?.visibility =
                                if (item.icon == null)
                                    View.GONE
                                else
                                    View.VISIBLE
                    }
                }
            }

    // Recursively clears the start padding of a category layout and its children
    internal fun setZeroPaddingToLayoutChildren(view: View) {
        // Views that are not groups end the recursion.
        if (view !is ViewGroup) return

        val count = view.childCount

        // Each child is handled before the parent's start padding is set to 0, and top, end and
        // bottom keep their values; because the padding call sits inside the loop, a group with no
        // children keeps its own padding.
        for (i in 0 until count) {
            val child = view.getChildAt(i)

            setZeroPaddingToLayoutChildren(child)
            view.setPaddingRelative(
                    0,
                    view.paddingTop,
                    view.paddingEnd,
                    view.paddingBottom
            )
        }
    }

    /**
     * This throws if the fragment has no activity or if the application is not a
     * ShiftCalendarApplication.
     */
    private fun getAppComponent() =
            (activity?.applicationContext as ShiftCalendarApplication).appComponent

    companion object {

        /**
         * JvmField exposes the key as a plain static field to Java callers.
         */
        @JvmField
        val SHOW_NAV_BUTTONS = "pref.show.nav.buttons"

        /**
         * This request code ties the storage permission request to its result in
         * onRequestPermissionsResult.
         */
        private const val PERMISSION_REQUEST_WRITE_EXTERNAL_MEMORY = 11
    }
}
