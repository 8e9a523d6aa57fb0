/*
 * Callback through which a day menu reports the option the user picked.
 */
package pl.welrerex.calendar.dialogfragment

import pl.welrerex.calendar.dialogfragment.daymenu.DayMenuOption

interface DayMenuOptionListener {
    fun onSelectionMade(selectedOption: DayMenuOption)
}
