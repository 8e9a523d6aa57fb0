/*
 * Free duty menu entry, listed in every app variant except PGE_APP.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import pl.welrerex.calendar.R
import pl.welrerex.calendar.utils.AppVariant
import pl.welrerex.calendar.utils.getVariant

object FreeDutyOption : DayMenuOption(R.string.free_duty, getVariant() != AppVariant.PGE_APP)
