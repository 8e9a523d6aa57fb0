/*
 * Computes duty time in minutes for an inclusive date range and picks a counting rule by app
 * variant. The PGE rule reads shift codes for the stored brigade from a fixed 16-day rotation
 * counted from an anchor date. The prison and base rules count stored day actions (duty, leave,
 * sick) for the shift system read from preferences. Except when the brigade is unset, each result
 * adds overtime, summed as work minus paid minutes over the stored day hours in the same range.
 */
package pl.welrerex.calendar.worktime

import android.content.SharedPreferences
import hirondelle.date4j.DateTime
import javax.inject.Inject
import kotlin.math.abs
import pl.welrerex.calendar.database.DatabaseHelper
import pl.welrerex.calendar.model.DayAction
import pl.welrerex.calendar.model.ShiftSystem
import pl.welrerex.calendar.utils.AppVariant
import pl.welrerex.calendar.utils.WorkingDayProvider
import pl.welrerex.calendar.utils.getVariant

class WorkTimeProvider @Inject constructor(val sharedPreferences: SharedPreferences, private val workingDayProvider: WorkingDayProvider) {
    /**
     * Counts given period duty time in minutes with period end day included (from >= day <= to)
     */
    fun countDutyTimeInMinutes(dateFrom: DateTime, dateTo: DateTime): Int {
        // Any variant other than PGE_APP and PRISON_APP uses the base counting rule.
        return when (getVariant()) {
            AppVariant.PGE_APP -> countForPgeApp(dateFrom, dateTo)
            AppVariant.PRISON_APP -> countForPrisonService(dateFrom, dateTo)
            else -> countForBaseApp(dateFrom, dateTo)
        }
    }

    private fun getDaysFromDayZero(date: DateTime): Int {
        val dayZero = DateTime.forDateOnly(2013, 1, 1) //anchor to start count from
        return date.numDaysFrom(dayZero)
    }

    private fun countForPgeApp(dateFrom: DateTime, dateTo: DateTime): Int {

        // Under the PGE variant, any other shift system falls back to the base rule.
        if (getShiftSystem() != ShiftSystem.PGE) {
            return countForBaseApp(dateFrom, dateTo)
        }

        // The default of -1 marks an unset brigade. The range check also keeps the index into
        // BRIGADE_SHIFTS valid, and this early return skips overtime.
        val brigade = sharedPreferences.getInt("pge_brigade_key", -1)
        if (brigade !in 0..3) {
            return 0 //defaults for not set brigade
        }

        val dutyShiftsForPeriod = mutableListOf<Int>()
        var dutyShiftDate = dateFrom
        // The loop runs inclusively up to dateTo, so a one-day range yields one shift code.
        while (dutyShiftDate <= dateTo) {
            dutyShiftsForPeriod.add(BRIGADE_SHIFTS[brigade][getCycleDayForPge(getDaysFromDayZero(dutyShiftDate))])
            dutyShiftDate = dutyShiftDate.plusDays(1)
        }
        // A code of 0 marks a day off, and any positive code counts as one work day.
        val totalWorkDaysInPeriodNumber = dutyShiftsForPeriod.filter { it > 0 }.size

        val dayActionsForInterval = DatabaseHelper.getDayActionDAO().getForInterval(dateFrom, dateTo, ShiftSystem.PGE)
        // Each EXTRA_FREE action removes one full shift from the total.
        val freeDaysFromOvertimeNumber = dayActionsForInterval.filter { it.action == DayAction.Action.EXTRA_FREE}.size

        val dayHoursOvertimeMinutes = getOvertimeMinutes(dateFrom, dateTo, ShiftSystem.PGE)

        // For example, 10 work days, 2 EXTRA_FREE actions and 30 overtime minutes give 60 * (80 -
        // 16) + 30 = 3870.
        return MINUTES_PER_HOUR * (totalWorkDaysInPeriodNumber * SHIFT_LENGTH_HOURS_PGE - freeDaysFromOvertimeNumber * SHIFT_LENGTH_HOURS_PGE) + dayHoursOvertimeMinutes
    }

    /**
     * Cycle is 16 days long
     */
    private fun getCycleDayForPge(daysFromDayZero: Int): Int = abs(daysFromDayZero + 1) % 16

    private fun countForPrisonService(dateFrom: DateTime, dateTo: DateTime): Int {
        val shiftSystem = getShiftSystem()
        // Working days are used only to decide which leave or sick days count.
        val workingDaysInPeriod = workingDayProvider.provideDaysFor(dateFrom, dateTo, shiftSystem)
        val dayActionsInInterval = DatabaseHelper.getDayActionDAO().getForInterval(dateFrom, dateTo, shiftSystem)
        // This is the minutes credited per duty action. The user-defined setting is stored in
        // hours and converted here, and the prison-service settings are read directly in minutes,
        // defaulting to 0. 480 is 8 hours.
        val dutyMinutesFactor = when(shiftSystem) {
            ShiftSystem.USER_DEFINED -> MINUTES_PER_HOUR * sharedPreferences.getInt("userShift.hoursPerShift", 24)
            ShiftSystem.PS_FIVE_8H -> sharedPreferences.getInt("userShift.prisonService.minutesPerShift", 0)
            ShiftSystem.PS_12H_24H_48H, ShiftSystem.PS_12H_36H_12H -> sharedPreferences.getInt("userShift.prisonService.minutesPerShift", 0)
            else -> 480
        }

        //Every leave or sick day falling on a working day counts as 12hrs
        val daysWithUrlopNumber = dayActionsInInterval.filter { (it.action == DayAction.Action.URLOP || it.action == DayAction.Action.CHORY) && it.date in workingDaysInPeriod}.size
        // For example, 3 qualifying leave days give 3 * 12 * 60 = 2160 minutes.
        val dutyMinutesOffsetForLeaveDays = daysWithUrlopNumber * 12 * MINUTES_PER_HOUR

        val dutyMinutesFromDays = (dayActionsInInterval.filter { it.action == DayAction.Action.SLUZBA}.size * dutyMinutesFactor)

        val dutyMinutesFromInterval = dutyMinutesFromDays + dutyMinutesOffsetForLeaveDays

        val dayHours = DatabaseHelper.getDayHoursDAO().getForInterval(dateFrom, dateTo, shiftSystem)
        var overtime = 0
        // Overtime can be negative on days where paid minutes exceed worked minutes.
        dayHours.forEach { overtime += it.workMinutes - it.paidMinutes }

        return dutyMinutesFromInterval + overtime
    }

    private fun countForBaseApp(dateFrom: DateTime, dateTo: DateTime): Int {
        val shiftSystem = getShiftSystem()
        val dayActionsInInterval = DatabaseHelper.getDayActionDAO().getForInterval(dateFrom, dateTo, shiftSystem)
        //Every service action within the interval minus one shift
        var dutyHours = 24
        var dutyHoursOffsetForLastDay = 8

        // THREE_24H, FOUR_24H and UNKNOWN credit 24 hours per duty and take 8 hours off a duty on
        // dateTo. FOUR_12H credits 12 hours, USER_DEFINED uses the stored hours, and all others
        // credit 8, all without the last-day deduction.
        when (shiftSystem) {
            ShiftSystem.THREE_24H -> {
                dutyHours = 24
                dutyHoursOffsetForLastDay = 8
            }
            ShiftSystem.FOUR_24H, ShiftSystem.UNKNOWN -> {
                dutyHours = 24
                dutyHoursOffsetForLastDay = 8
            }
            ShiftSystem.FOUR_12H -> {
                dutyHours = 12
                dutyHoursOffsetForLastDay = 0
            }
            ShiftSystem.USER_DEFINED -> {
                dutyHours = sharedPreferences.getInt("userShift.hoursPerShift", 24)
                dutyHoursOffsetForLastDay = 0
            }
            else -> {
                dutyHours = 8
                dutyHoursOffsetForLastDay = 0
            }
        }

        //Every leave or sick day within the interval counts for base app as 8hrs
        val daysWithUrlopNumber = dayActionsInInterval.filter { it.action == DayAction.Action.URLOP || it.action == DayAction.Action.CHORY }.size
        // This value is in hours, as are the next two values. Everything is turned into minutes
        // only in the return line.
        val dutyHoursOffsetForLeaveDays = daysWithUrlopNumber * 8

        val dutyHoursFromDays = (dayActionsInInterval.filter { it.action == DayAction.Action.SLUZBA}.size * dutyHours)
        //Reduce hours by 'spare' shift on the last day of interval
        val dutyHoursOffsetFromLastDay = dutyHoursOffsetForLastDay * dayActionsInInterval.filter { it.date == dateTo && it.action == DayAction.Action.SLUZBA }.size

        // For example, under FOUR_24H, 5 duty actions with one on dateTo plus 2 leave days give
        // 120 - 8 + 16 = 128 hours, which is 7680 minutes before overtime.
        val dutyHoursFromInterval = dutyHoursFromDays - dutyHoursOffsetFromLastDay + dutyHoursOffsetForLeaveDays

        val dayHours = DatabaseHelper.getDayHoursDAO().getForInterval(dateFrom, dateTo, shiftSystem)
        var overtime = 0
        dayHours.forEach { overtime += it.workMinutes - it.paidMinutes }

        return MINUTES_PER_HOUR * dutyHoursFromInterval + overtime
    }

    private fun getShiftSystem(): ShiftSystem {
        // An unset preference is passed on as an empty string.
        val prefShiftSystem = sharedPreferences.getString("pref.shift.system", "")
        return ShiftSystem.getShiftSystemForValue(prefShiftSystem)
    }

    /**
     * Only the PGE rule calls this, and the other rules compute the same sum inline.
     */
    private fun getOvertimeMinutes(dateFrom: DateTime, dateTo: DateTime, shiftSystem: ShiftSystem): Int {
        val dayHours = DatabaseHelper.getDayHoursDAO().getForInterval(dateFrom, dateTo, shiftSystem)
        var overtime = 0
        dayHours.forEach { overtime += it.workMinutes - it.paidMinutes }
        return overtime
    }

    companion object {
        /**
         * Rows are indexed by brigade values 0..3 and columns by the cycle day 0..15. Each row has
         * 16 entries to match the cycle length.
         */
        private val BRIGADE_SHIFTS = listOf(
                //Brigade 1
                listOf(3, 3, 0, 2, 2, 2, 2, 0, 1, 1, 1, 1, 0, 0, 3, 3),
                //Brigade 2
                listOf(0, 0, 3, 3, 3, 3, 0, 2, 2, 2, 2, 0, 1, 1, 1, 1),
                //Brigade 3
                listOf(1, 1, 1, 1, 0, 0, 3, 3, 3, 3, 0, 2, 2, 2, 2, 0),
                //Brigade 4
                listOf(2, 2, 2, 0, 1, 1, 1, 1, 0, 0, 3, 3, 3, 3, 0, 2))

        /**
         * A PGE shift is credited as 8 hours whatever its code.
         */
        private const val SHIFT_LENGTH_HOURS_PGE = 8
        private const val MINUTES_PER_HOUR = 60
    }
}
