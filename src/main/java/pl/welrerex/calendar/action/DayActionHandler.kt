/*
 * Routes a chosen day-menu option to the matching CalendarInterface callback. Organizer, note and
 * name-day options go through whatever the lock state. Every other option shows a toast while the
 * screen is locked, and otherwise maps to its menu or picker call. The listener must be set before
 * handleAction runs.
 */
package pl.welrerex.calendar.action

import javax.inject.Inject

import pl.welrerex.calendar.DateSettings
import pl.welrerex.calendar.R
import pl.welrerex.calendar.TimeSetting
import pl.welrerex.calendar.dialogfragment.daymenu.AdditionalFreeDayOption
import pl.welrerex.calendar.dialogfragment.daymenu.ClearOption
import pl.welrerex.calendar.dialogfragment.daymenu.DayMenuOption
import pl.welrerex.calendar.dialogfragment.daymenu.DelegationOption
import pl.welrerex.calendar.dialogfragment.daymenu.DepartureDayOption
import pl.welrerex.calendar.dialogfragment.daymenu.DutyOption
import pl.welrerex.calendar.dialogfragment.daymenu.ExtraFreeDayOption
import pl.welrerex.calendar.dialogfragment.daymenu.ExtraHolidayOption
import pl.welrerex.calendar.dialogfragment.daymenu.FillDutyForMonth
import pl.welrerex.calendar.dialogfragment.daymenu.FreeDutyOption
import pl.welrerex.calendar.dialogfragment.daymenu.HoursTakenOption
import pl.welrerex.calendar.dialogfragment.daymenu.NameDayOption
import pl.welrerex.calendar.dialogfragment.daymenu.NoteOption
import pl.welrerex.calendar.dialogfragment.daymenu.OnCallOption
import pl.welrerex.calendar.dialogfragment.daymenu.OrganizerOption
import pl.welrerex.calendar.dialogfragment.daymenu.SickOption
import pl.welrerex.calendar.dialogfragment.daymenu.VacationOption
import pl.welrerex.calendar.dialogfragment.daymenu.WorkedAdditionallyOption

class DayActionHandler @Inject constructor() {

    /**
     * Must be assigned before handleAction is called, because reading a lateinit property earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var listener: CalendarInterface

    fun handleAction(action: DayMenuOption) {
        when (action) {
            is OrganizerOption -> listener.openOrganizer(false)
            is NoteOption -> listener.menuNotatki()
            is NameDayOption -> listener.menuImieniny()
            else -> when {
                // This lock check comes first in the inner when, so a locked screen shows the
                // toast and none of the option branches below run.
                listener.isScreenLocked -> listener.showScreenLockedToast()
                // An unlocked option that matches no branch below falls through this
                // non-exhaustive when and does nothing.
                action is DutyOption -> listener.menuSluzba()
                action is FreeDutyOption -> listener.menuSluzbaWolna()
                action is OnCallOption -> listener.menuDyzur()
                action is VacationOption -> listener.menuUrlop()
                action is SickOption -> listener.menuChory()
                action is DepartureDayOption -> listener.menuWyjazdowy()
                action is DelegationOption -> listener.menuDelegacja()
                // Both hour options open the same time picker, and the TimeSetting value tells the
                // listener which of the two the picked time belongs to.
                action is WorkedAdditionallyOption -> listener.showTimePicker(R.string.worked_additionally, TimeSetting.ZAPRACOWALEM)
                action is HoursTakenOption -> listener.showTimePicker(R.string.hours_taken, TimeSetting.ODEBRALEM)
                // The clear-from picker opens on the long-pressed date, which is read from the
                // listener at the moment of the call.
                action is ClearOption -> listener.showDatePicker(R.string.clear_from, listener.longPressedDate, DateSettings.CLEAR_FROM)
                action is ExtraHolidayOption -> listener.handleExtraHoliday()
                action is AdditionalFreeDayOption -> listener.menuAdditionalFree()
                action is ExtraFreeDayOption -> listener.menuExtraFree()
                action is FillDutyForMonth -> listener.menuFillDutyForMonth()
            }
        }
    }

}
