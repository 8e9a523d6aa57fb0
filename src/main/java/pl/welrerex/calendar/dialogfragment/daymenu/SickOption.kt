/*
 * Day menu entry labelled sick; visible in every app variant.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import pl.welrerex.calendar.R

object SickOption : DayMenuOption(R.string.sick)
