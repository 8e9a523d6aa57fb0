/*
 * Additional free day menu entry, listed only when the app variant is PGE_APP.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import pl.welrerex.calendar.R
import pl.welrerex.calendar.utils.AppVariant
import pl.welrerex.calendar.utils.getVariant

object AdditionalFreeDayOption :
    DayMenuOption(R.string.additional_free_day, getVariant() == AppVariant.PGE_APP)
