/*
 * Shows a cancelable list dialog for one day and passes the picked option to the target fragment.
 * newInstance stores the day's epoch millis in the arguments. onCreateDialog reads them back, cuts
 * the instant to a date in the device time zone, titles the dialog with it and lists entries from
 * DayMenuOptionAdapter.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import hirondelle.date4j.DateTime
import java.util.TimeZone
import pl.welrerex.calendar.dialogfragment.DayMenuOptionListener

class DayMenuDialogFragment : DialogFragment() {

    /**
     * Date without a time part, set in onCreateDialog before the dialog is built.
     */
    private lateinit var date: DateTime

    companion object {
        private const val ARGUMENT_DATE = "arg.date"
        private const val ARGUMENT_SHIFT_SYSTEM_ID = "arg.shift.system.id"
        private const val DATE_FORMAT = "DD-MM-YYYY"

        @JvmStatic
        fun newInstance(millis: Long, shiftSystem: String): DayMenuDialogFragment {
            val fragment = DayMenuDialogFragment()
            val bundle = Bundle()
            bundle.putLong(ARGUMENT_DATE, millis)
            bundle.putString(ARGUMENT_SHIFT_SYSTEM_ID, shiftSystem)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A null arguments bundle throws; a bundle without the date key gives 0 from getLong.
        val dateAsLong = arguments?.getLong(ARGUMENT_DATE) ?: throw IllegalArgumentException(
                "Arguments cannot be null!")
        val dateTime = DateTime.forInstant(dateAsLong, TimeZone.getDefault()) ?: throw
        IllegalArgumentException("Arguments cannot be null!")
        // Keeps only year, month and day so the title has no time part.
        date = DateTime.forDateOnly(dateTime.year,
                dateTime.month,
                dateTime.day)

        val context = context ?: throw IllegalArgumentException("Context cannot be null!")

        val adapter = DayMenuOptionAdapter(context)

        return AlertDialog.Builder(activity)
                .setCancelable(true)
                .setTitle(date.format(DATE_FORMAT))
                .setAdapter(adapter) { _, position ->
                    (targetFragment as DayMenuOptionListener).onSelectionMade(adapter.getOption(position))
                }
                .create()
    }
}
