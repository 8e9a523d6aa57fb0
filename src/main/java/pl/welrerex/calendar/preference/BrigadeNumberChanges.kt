/*
 * Notifies every added BrigadeNumberChangesListener when the brigade index saved by
 * BrigadeSelectionDialog changes, and ignores any other key. Listeners stay in this single object
 * until they are removed.
 */
package pl.welrerex.calendar.preference

import android.content.SharedPreferences
import pl.welrerex.calendar.pge.BrigadeSelectionDialog

object BrigadeNumberChanges : SharedPreferences.OnSharedPreferenceChangeListener {
    private val listeners = mutableListOf<BrigadeNumberChangesListener>()

    fun addListener(listener: BrigadeNumberChangesListener) = listeners.add(listener)

    fun removeListener(listener: BrigadeNumberChangesListener) = listeners.remove(listener)

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (BrigadeSelectionDialog.SHARED_PREF_BRIGADE_KEY == key) {
            for (listener in listeners) {
                listener.onBrigadeNumberChanged()
            }
        }
    }
}
