/*
 * Day menu entry that clears selections; visible in every app variant.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import pl.welrerex.calendar.R

object ClearOption : DayMenuOption(R.string.clear_selections)
