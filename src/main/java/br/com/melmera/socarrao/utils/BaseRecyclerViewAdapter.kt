/*
 * Base RecyclerView adapter in which a subclass supplies the row layout and builds its holder,
 * while the base inflates each row, counts the items and hands each item to the holder's bind.
 */
package br.com.melmera.socarrao.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewAdapter<T, VH : BaseRecyclerViewAdapter.BaseViewHolder<T>>(

    var onClick: ((T) -> Unit)? = null

) : RecyclerView.Adapter<VH>() {

    /**
     * Every assignment redraws all rows; because the type is a read-only List, changes show only
     * when a new list is assigned.
     */
    var items: List<T> = emptyList()
        set(value) {
            field = value
            this.notifyDataSetChanged()
        }

    abstract fun getLayoutResource(): Int

    abstract fun createViewHolder(view: View): VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // Inflated with the parent for layout params but left unattached, since RecyclerView
        // attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(getLayoutResource(), parent, false)
        return createViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Neither this onClick nor the adapter's is invoked here; a subclass decides how clicks reach
     * them.
     */
    abstract class BaseViewHolder<T>(
        view: View,
        var onClick: ((T) -> Unit)? = null
    ) : RecyclerView.ViewHolder(view) {

        abstract fun bind(item: T)

    }
}
