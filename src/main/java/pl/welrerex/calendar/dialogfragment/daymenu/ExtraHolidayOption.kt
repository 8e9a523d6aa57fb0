/*
 * Day menu entry labelled extra holiday; visible in every app variant.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import pl.welrerex.calendar.R

object ExtraHolidayOption : DayMenuOption(R.string.extra_holiday)
