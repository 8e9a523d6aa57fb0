package pl.welrerex.calendar.dialogfragment.daymenu

import androidx.annotation.StringRes

/**
 * Base class for menu entries. Options with visible false are left out by getOptions.
 */
abstract class DayMenuOption(@StringRes val text: Int, val visible: Boolean = true)
