/*
 * Holds one shift; its cycle span is working length plus freeDaysAfter days.
 */
package pl.welrerex.calendar.utils

data class Shift constructor(val name : Int, val length : Int, val freeDaysAfter : Int){

    fun getDaysInRow() : Int{
        return length + freeDaysAfter
    }
}
