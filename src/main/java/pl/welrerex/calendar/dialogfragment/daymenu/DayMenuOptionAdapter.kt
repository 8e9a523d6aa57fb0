/*
 * List adapter behind the day menu dialog, showing each visible option's label as one text row.
 */
package pl.welrerex.calendar.dialogfragment.daymenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

@Suppress("NAME_SHADOWING")
class DayMenuOptionAdapter(val context: Context) : BaseAdapter() {

    /**
     * Filled once from getOptions, so visibility is fixed per adapter.
     */
    var data: List<DayMenuOption> = getOptions()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses the recycled row when given, otherwise inflates the platform one-line list item.
        val view: View? = convertView ?:
                (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(android.R.layout.simple_list_item_1, null)

        val option = data[position]
        val text = context.resources.getString(option.text)

        view?.let { view ->
            view.findViewById<TextView>(android.R.id.text1)?.let {
                it.text = text
                // Returns early after setting the label; a row without text1 falls through to the
                // throw.
                return view
            }
        } ?: throw NullPointerException("View cannot be null!")
    }

    override fun getItem(position: Int): DayMenuOption {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        // Id comes from the option object's hash code, not from its position.
        return data[position].hashCode().toLong()
    }

    override fun getCount(): Int {
        return data.size
    }

    fun getOption(position: Int): DayMenuOption {
        return data[position]
    }
}
