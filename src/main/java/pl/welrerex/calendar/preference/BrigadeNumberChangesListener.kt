/*
 * Callback that BrigadeNumberChanges invokes after the saved brigade index changes.
 */
package pl.welrerex.calendar.preference

interface BrigadeNumberChangesListener {
    fun onBrigadeNumberChanged()
}
