/*
 * Duty day menu entry, listed in every app variant except PGE_APP.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import pl.welrerex.calendar.R
import pl.welrerex.calendar.utils.AppVariant
import pl.welrerex.calendar.utils.getVariant

object DutyOption : DayMenuOption(R.string.duty, getVariant() != AppVariant.PGE_APP)
