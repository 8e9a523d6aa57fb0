/*
 * Menu entry labelled duty for whole month, listed only in the PRISON_APP variant.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import pl.welrerex.calendar.R
import pl.welrerex.calendar.utils.AppVariant
import pl.welrerex.calendar.utils.getVariant

object FillDutyForMonth :
    DayMenuOption(R.string.duty_whole_month, getVariant() == AppVariant.PRISON_APP)
