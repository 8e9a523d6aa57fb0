/*
 * Day menu entry labelled delegation; visible in every app variant.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import pl.welrerex.calendar.R

object DelegationOption : DayMenuOption(R.string.delegation)
