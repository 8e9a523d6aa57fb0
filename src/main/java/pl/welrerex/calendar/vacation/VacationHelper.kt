/*
 * Counts vacation (URLOP) entries stored for a date range and shift system. countHours keeps only
 * entries on working days from WorkingDayProvider and counts 12 hours each, while countDays counts
 * every such entry.
 */
package pl.welrerex.calendar.vacation

import hirondelle.date4j.DateTime
import javax.inject.Inject
import pl.welrerex.calendar.database.DatabaseHelper
import pl.welrerex.calendar.model.DayAction
import pl.welrerex.calendar.model.ShiftSystem
import pl.welrerex.calendar.utils.WorkingDayProvider

class VacationHelper @Inject constructor(private val workingDayProvider: WorkingDayProvider){

    fun countHours(dateFrom: DateTime, dateTo: DateTime, shiftSystem: ShiftSystem): Int {
        val actions = DatabaseHelper.getDayActionDAO().getForInterval(dateFrom, dateTo, shiftSystem)
        val workingDays = workingDayProvider.provideDaysFor(dateFrom, dateTo, shiftSystem)
        var holidays = 0
        actions.forEach {
            // containsDate matches by calendar day, so time parts of the stored date do not
            // matter.
            if (it.action == DayAction.Action.URLOP && workingDays.containsDate(it.date)) {
                holidays++
            }
        }
        // E.g. three vacation entries on working days give 36 hours.
        return holidays * 12
    }

    fun countDays(dateFrom: DateTime, dateTo: DateTime, shiftSystem: ShiftSystem): Int {
        val actions = DatabaseHelper.getDayActionDAO().getForInterval(dateFrom, dateTo, shiftSystem)
        var holidays = 0
        actions.forEach {
            if (it.action == DayAction.Action.URLOP) {
                holidays++
            }
        }
        return holidays
    }

}

/**
 * Linear scan by calendar day; an empty list gives false.
 */
fun List<DateTime>.containsDate(date: DateTime): Boolean {
    this.forEach {
        if (it.isSameDayAs(date)) {
            return true
        }
    }
    return false
}
