/*
 * Feeds an autocomplete dropdown from a private string list that setData replaces, instead of from
 * the ArrayAdapter's own storage, and getCount, getItem and getView all read that list. The filter
 * does no matching. For any non-null constraint it reports the whole list, and publishing then
 * either refreshes or invalidates the attached view. Rows reuse views through a ViewHolder kept in
 * each view's tag, and their backgrounds alternate by position.
 */
package br.com.melmera.socarrao.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.melmera.socarrao.R

class AutoCompleteAdapter(context: Context, val resource: Int)
    : ArrayAdapter<String>(context, resource), Filterable {
    /**
     * The superclass's item list is never filled, so this list is the only source of rows, counts
     * and filter results.
     */
    private val mlistData: ArrayList<String>

    init {
        mlistData = ArrayList()
    }

    /**
     * Clears and refills the same list instance that the filter hands out as its values, and it
     * calls no notify method itself.
     */
    fun setData(list: ArrayList<String>) {
        mlistData.clear()
        mlistData.addAll(list)

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var viewHolder: ViewHolder
        var view = convertView
        try {
            // A new row inflates the resource layout and caches its ViewHolder in the tag, so the
            // layout must contain linearLayoutItem and textViewName.
            if (convertView == null) {
                view =
                    LayoutInflater.from(context).inflate(resource, parent, false)
                viewHolder = ViewHolder(view!!)
                view.tag = viewHolder
            } else {
                viewHolder = convertView.tag as ViewHolder
            }

            val s = mlistData[position]

            viewHolder.textViewName.text = s

            // Even positions get the f2f2f2 color and odd ones white, so position 3 is white and
            // position 0 is f2f2f2.
            if (position % 2 == 0) {
                viewHolder.linearLayoutItem.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.f2f2f2)
                )
            } else {
                viewHolder.linearLayoutItem.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.white)
                )
            }
        } catch (e: Exception) {
        }


        return view!!
    }

    override fun getCount(): Int {
        return mlistData.size
    }

    override fun getItem(position: Int): String? {
        return mlistData[position]
    }

    /**
     * Same lookup as getItem but typed non-null, and an index outside the list throws from
     * ArrayList.
     */
    fun getObject(position: Int): String {
        return mlistData[position]
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            // The suggestions are supplied through setData, so every constraint yields the full list
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                // A null constraint leaves the results empty with count 0, which publishResults
                // treats as invalidation.
                if (charSequence != null) {
                    filterResults.values = mlistData
                    filterResults.count = mlistData.size
                }
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // A count of zero, including an empty list, calls notifyDataSetInvalidated, and
                // any other count redraws the rows.
                if (filterResults != null && filterResults.count > 0) {
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }
        }
    }

    inner class ViewHolder(view: View) {

        var linearLayoutItem: LinearLayout = view.findViewById(R.id.linearLayoutItem)
        var textViewName: TextView = view.findViewById(R.id.textViewName)
    }

}
