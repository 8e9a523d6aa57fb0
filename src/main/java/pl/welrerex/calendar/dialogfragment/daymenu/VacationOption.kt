/*
 * Day menu entry labelled vacation; visible in every app variant.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import pl.welrerex.calendar.R

object VacationOption : DayMenuOption(R.string.vacation)
