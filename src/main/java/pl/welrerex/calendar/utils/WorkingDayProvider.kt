/*
 * Decides which days in a range are working days for a shift system, using a reference instant
 * stored in shared preferences. provideDaysFor lists every day from dateFrom to dateTo inclusive
 * and keeps those that isDayWorkingDay accepts. That check uses the weekday for the five-day
 * system and the day offset from the reference for the rotating systems.
 */
package pl.welrerex.calendar.utils

import android.content.SharedPreferences
import hirondelle.date4j.DateTime
import pl.welrerex.calendar.model.ShiftSystem
import java.util.TimeZone
import javax.inject.Inject
import kotlin.math.abs

class WorkingDayProvider @Inject constructor(val sharedPreferences: SharedPreferences) {

    fun provideDaysFor(dateFrom: DateTime, dateTo: DateTime, shiftSystem: ShiftSystem): List<DateTime> {
        // Zero means no reference is stored, so both rotating systems report no working days.
        val calculationDate =
                sharedPreferences.getLong("prison_service_calculation_date_arg", 0L)

        val datesList = mutableListOf<DateTime>()
        var date = dateFrom
        // Stops only on reaching dateTo, so dateFrom must not be after it; equal dates yield one
        // day.
        while (!dateTo.isSameDayAs(date)) {
            datesList.add(date)
            date = date.plusDays(1)
        }
        datesList.add(dateTo)

        val workingDays = mutableListOf<DateTime>()
        datesList.forEach {
            if (isDayWorkingDay(it, calculationDate, shiftSystem)) {
                workingDays.add(it)
            }
        }
        return workingDays
    }


    private fun isDayWorkingDay(date: DateTime, calculationDate: Long, shiftSystem: ShiftSystem): Boolean {
        when (shiftSystem) {
            ShiftSystem.PS_FIVE_8H -> {
                // date4j numbers Sunday 1 and Saturday 7, so weekends are excluded.
                val weekDay = date.weekDay
                return weekDay != 1 && weekDay != 7
            }
            ShiftSystem.PS_12H_24H_48H -> {
                if (calculationDate == 0L) {
                    return false
                } else {
                    // Four-day cycle where offsets 0 and 1 are working; e.g. offset 5 gives 1, a
                    // working day.
                    val daysNumber = getDaysBetween(date, calculationDate) % 4
                    return daysNumber == 0 || daysNumber == 1
                }
            }
            ShiftSystem.PS_12H_36H_12H -> {
                if (calculationDate == 0L) {
                    return false
                } else {
                    // Alternating cycle, so every even offset is a working day.
                    val daysNumber = getDaysBetween(date, calculationDate) % 2
                    return daysNumber == 0
                }
            }
            else -> return false
        }
    }

    // Days after the starting day are counted back from a fixed 40000-day offset
    private fun getDaysBetween(date: DateTime, calculationDate: Long): Int {
        val daysBetween = date.numDaysFrom(DateTime.forInstant(calculationDate, TimeZone.getDefault()))
        // E.g. a difference of 3 gives 39997, and one of -3 gives 3.
        return abs(if (daysBetween > 0) {
            40000 - daysBetween
        } else {
            daysBetween
        })
    }
}
