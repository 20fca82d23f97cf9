/*
 * Supplies a list of Plan to a grid, one card per plan, built by PlanCardViewHolder with the fixed
 * edition flag. getView reuses recycled views through the holder kept in each view's tag, and
 * refresh swaps the list and makes the grid redraw.
 */
package br.com.melmera.socarrao.advertisement

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Plan
import br.com.melmera.socarrao.viewholder.PlanCardViewHolder

class GridViewPlanAdapter(
        private val context: Context,
        private val mIsEdition: Boolean,
        private var items: List<Plan>) : BaseAdapter() {

    /**
     * A new view is inflated and its holder stored in the tag; a recycled one reuses that holder.
     * Both paths call setData, so a recycled card always shows the plan at this position.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = items[position]
        if (convertView == null) {
            val inflater = parent?.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout : View = inflater.inflate(R.layout.grid_item_plan, null)
            val holder = PlanCardViewHolder(layout, context)
            holder.setData(mIsEdition, item)
            layout.tag = holder
            return layout
        } else {
            val holder = convertView.tag as PlanCardViewHolder
            holder.setData(mIsEdition, item)
            return convertView
        }
    }

    /**
     * Replaces the list reference and notifies, so the grid asks getCount and getView again.
     */
    fun refresh(items: List<Plan>) {
        this.items = items
        notifyDataSetChanged();
    }

    override fun getItem(position: Int): Plan {
        return items[position]
    }

    /**
     * The id is just the position, so ids follow the order of the current list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return items.count()
    }
}
