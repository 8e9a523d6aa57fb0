/*
 * Declares the callbacks a calendar screen offers so that DayActionHandler can route day-menu
 * choices. The screen supplies the long-pressed date and the lock state, and carries out each menu
 * action and picker.
 */
package pl.welrerex.calendar.action

import androidx.annotation.StringRes

import hirondelle.date4j.DateTime

import pl.welrerex.calendar.DateSettings
import pl.welrerex.calendar.TimeSetting

interface CalendarInterface {

    /**
     * DayActionHandler reads this as the starting date of the clear-from date picker.
     */
    val longPressedDate: DateTime

    fun menuUrlop()

    fun menuSluzba()

    fun menuSluzbaWolna()

    fun menuDyzur()

    fun menuWyjazdowy()

    fun menuDelegacja()

    fun menuChory()

    fun menuNotatki()

    fun menuImieniny()

    fun menuFillDutyForMonth()

    fun handleExtraHoliday()

    fun menuAdditionalFree()

    fun menuExtraFree()

    fun openOrganizer(startInAddMode: Boolean)

    fun showTimePicker(@StringRes titleRes: Int, forWhat: TimeSetting)

    fun showDatePicker(@StringRes titleRes: Int, date: DateTime, forWhat: DateSettings)

    fun showScreenLockedToast()

    val isScreenLocked: Boolean

}
