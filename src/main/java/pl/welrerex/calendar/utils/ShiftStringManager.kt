/*
 * Parses a comma-separated settings string into weekend, start-day, shift and color fields, then
 * pads the shift list to three entries so callers can index it. shiftDaysSum adds each shift's
 * working and free days.
 */
package pl.welrerex.calendar.utils

import hirondelle.date4j.DateTime

class ShiftStringManager constructor(string : String) {

    var areWeekendsFree: Boolean
    var firstPickedDay: DateTime
    var shifts: MutableList<Shift> = ArrayList()

    var color: Int
    var shiftNumber: Int
    var amountOfShifts: Int

    init {
        // Format: weekendsFree,firstDay,(name,length,freeDaysAfter)*,color,shiftNumber
        val list = string.split(",")

        areWeekendsFree = (list[0].toBoolean())
        firstPickedDay = DateTime(list[1])

        // Each triple between the two leading and two trailing fields becomes a Shift; e.g. a
        // 7-part string gives the range 2..4, so only i=2 is read.
        for(i in 2..list.size-3 step 3){
            shifts.add(Shift(list[i].toInt(), list[i+1].toInt(), list[i+2].toInt()))
        }

        color = list[list.size-2].toInt()
        shiftNumber = list[list.size-1].toInt()

        // Highest shift name plus one, taken before padding; throws if no shift triple was parsed.
        amountOfShifts = shifts.map { shift -> shift.name }.sortedDescending()[0] + 1

        fillZeroesShifts()

    }

    private fun fillZeroesShifts(){
        while (shifts.size < 3){
            shifts.add(Shift(0,0,0))
        }
    }

    fun shiftDaysSum(): Int{
        return shifts.map { shift -> shift.getDaysInRow() }.sum()
    }

    override fun toString(): String {

        return "areWeekendsFree: $areWeekendsFree " +
                "firstPickedDay: $firstPickedDay " +
                "shiftNumber: $shiftNumber amountOfShifts: $amountOfShifts " +
                "shifts $shifts"
    }


}
