/*
 * Day menu entry labelled departure day; visible in every app variant.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import pl.welrerex.calendar.R

object DepartureDayOption : DayMenuOption(R.string.departure_day)
