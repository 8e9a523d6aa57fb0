@file:JvmName("DayMenuOptionKt")

package pl.welrerex.calendar.dialogfragment.daymenu

/**
 * This order is the menu order. Hidden options are filtered out, so positions differ between app
 * variants.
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
