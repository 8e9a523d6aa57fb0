/*
 * Day menu entry labelled name day; visible in every app variant.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import pl.welrerex.calendar.R

object NameDayOption : DayMenuOption(R.string.name_day)
