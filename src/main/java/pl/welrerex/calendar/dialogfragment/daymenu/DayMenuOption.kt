/*
 * Base for day menu entries, each holding a label resource and a visibility flag, plus their
 * display order.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import androidx.annotation.StringRes

abstract class DayMenuOption(@StringRes val text: Int, val visible: Boolean = true)

/**
 * Hidden entries are dropped here, so adapter positions follow the filtered list.
 */
fun getOptions(): List<DayMenuOption> = listOf(
        FillDutyForMonth,

        AdditionalFreeDayOption,
        ExtraFreeDayOption,

        NoteOption,
        OrganizerOption,

        DutyOption,
        FreeDutyOption,
        OnCallOption,

        VacationOption,
        SickOption,
        DepartureDayOption,
        DelegationOption,

        WorkedAdditionallyOption,
        HoursTakenOption,

        ClearOption,

        NameDayOption,
        ExtraHolidayOption
).filter { it.visible }
