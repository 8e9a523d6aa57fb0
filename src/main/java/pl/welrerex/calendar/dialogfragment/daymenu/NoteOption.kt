/*
 * Day menu entry labelled note; visible in every app variant.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import pl.welrerex.calendar.R

object NoteOption : DayMenuOption(R.string.note)
