/*
 * Callback that BrigadeColorChanges invokes when one of the four color preferences changes.
 */
package pl.welrerex.calendar.preference

interface BrigadeColorChangesListener {
    fun onBrigadeColorChanged()
}
