/*
 * Shows a list of four shifts (brigades), saves the tapped row's index into shared preferences and
 * then opens ColorPreferenceActivity. Callers create it through newInstance, which can pass the
 * currently saved index so the list opens with that row already checked. The index is stored under
 * SHARED_PREF_BRIGADE_KEY, the same key BrigadeNumberChanges watches, so its listeners can react
 * to a new choice.
 */
package pl.welrerex.calendar.pge

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.ArrayAdapter
import javax.inject.Inject
import pl.welrerex.calendar.R
import pl.welrerex.calendar.base.BaseDialogFragment
import pl.welrerex.calendar.preference.ColorPreferenceActivity

class BrigadeSelectionDialog : BaseDialogFragment() {

    @Inject
    lateinit var preferences: SharedPreferences

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // preferences is lateinit, so injection has to run before any click reaches the listener
        // below.
        appComponent.inject(this)
        context?.also { ctx ->
            val builder = AlertDialog.Builder(ctx)
            builder.setTitle(ctx.resources.getString(R.string.select_shift_system))

            // which is the row position, 0 to 3 in the order the strings are added below, and is
            // stored unchanged; apply writes asynchronously.
            val listener = DialogInterface.OnClickListener { dialog, which ->
                preferences.edit().putInt(SHARED_PREF_BRIGADE_KEY, which).apply()
                ctx.startActivity(Intent(ctx, ColorPreferenceActivity::class.java))
                dialog.dismiss()
            }

            val list = ArrayList<String>()
            list.add(getString(R.string.shift_first))
            list.add(getString(R.string.shift_second))
            list.add(getString(R.string.shift_third))
            list.add(getString(R.string.shift_fourth))

            val adapter = ArrayAdapter<String>(
                    ctx, android.R.layout.simple_list_item_single_choice, list)

            // A missing argument and the -1 passed when nothing is saved both lead to the plain
            // list; for example 2 pre-checks the third shift, while 7 shows no check.
            val currentOption = arguments?.getInt(CURRENT_OPTION, -1) ?: -1
            if (currentOption in 0..3) {
                builder.setSingleChoiceItems(adapter, currentOption, listener)
            } else {
                builder.setAdapter(adapter, listener)
            }

            builder.setNegativeButton(android.R.string.cancel, null)
            return builder.create()
        } ?: throw IllegalArgumentException("Context cannot bt null")
    }

    companion object {
        @JvmStatic
        fun newInstance(currentOption: Int? = null): BrigadeSelectionDialog {
            val args = Bundle()
            currentOption?.let {
                args.putInt(CURRENT_OPTION, it)
            }
            return BrigadeSelectionDialog().apply {
                arguments = args
            }
        }

        private const val CURRENT_OPTION = "current_option_arg"

        const val TAG = "BrigadeSelectionDialog_tag"

        const val SHARED_PREF_BRIGADE_KEY = "pge_brigade_key"
    }
}
