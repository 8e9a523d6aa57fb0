/*
 * Day menu entry labelled hours taken; visible in every app variant.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import pl.welrerex.calendar.R

object HoursTakenOption : DayMenuOption(R.string.hours_taken)
