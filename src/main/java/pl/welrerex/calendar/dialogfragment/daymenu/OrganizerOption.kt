/*
 * Day menu entry labelled organizer; visible in every app variant.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import pl.welrerex.calendar.R

object OrganizerOption : DayMenuOption(R.string.organizer)
