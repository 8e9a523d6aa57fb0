/*
 * Day menu entry labelled worked additionally; visible in every app variant.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import pl.welrerex.calendar.R

object WorkedAdditionallyOption : DayMenuOption(R.string.worked_additionally)
