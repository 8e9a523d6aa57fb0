/*
 * Day menu entry labelled on call; visible in every app variant.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import pl.welrerex.calendar.R

object OnCallOption : DayMenuOption(R.string.on_call)
