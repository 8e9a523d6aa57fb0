/*
 * Relays preference changes for the keys color1 to color4 to every added
 * BrigadeColorChangesListener and ignores other keys. The listener list lives in a single object,
 * so a listener stays referenced until it is removed.
 */
package pl.welrerex.calendar.preference

import android.content.SharedPreferences

object BrigadeColorChanges : SharedPreferences.OnSharedPreferenceChangeListener {
    private val listeners = mutableListOf<BrigadeColorChangesListener>()

    fun addListener(listener: BrigadeColorChangesListener) = listeners.add(listener)

    fun removeListener(listener: BrigadeColorChangesListener) = listeners.remove(listener)

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        val changed = listOf(
                "color1",
                "color2",
                "color3",
                "color4").any {
            it == key
        }
        if (changed) {
            for (listener in listeners) {
                listener.onBrigadeColorChanged()
            }
        }
    }
}
