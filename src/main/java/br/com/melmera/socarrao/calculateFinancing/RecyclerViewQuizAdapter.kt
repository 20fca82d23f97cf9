/*
 * Renders every item with the single quiz row layout through FilterItemViewHolder and passes the
 * shared click listener to each holder when it binds. It keeps a reference to the caller's list,
 * so changes made to those items, such as checked flags, are seen by anyone reading it.
 */
package br.com.melmera.socarrao.calculateFinancing

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.viewholder.FilterItemViewHolder

class RecyclerViewQuizAdapter<T>(
    private val mContext: Context,
    private val items: List<T>
) : RecyclerView.Adapter<FilterItemViewHolder<T>>() {
    private var mItemClickListener: IMyOnItemClickListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FilterItemViewHolder<T> {
        return FilterItemViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.recycler_item_quiz,
                parent,
                false
            ), mContext
        )
    }

    /**
     * Returns the same list the adapter was built with. QuizDialog reads the checked flags from it
     * when sending.
     */
    fun getItens(): List<T> {
        return items
    }

    /**
     * Errors during binding, such as a failing setData, are printed and that row keeps its old
     * content.
     */
    override fun onBindViewHolder(holder: FilterItemViewHolder<T>, position: Int) {
        try {
            holder.setData(items[position])
            holder.setClickListener(mItemClickListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount() = items.size

    fun getItem(position: Int): T {
        return items[position]
    }

    /**
     * Only holders bound after this call receive the listener, because it is passed to them in
     * onBindViewHolder.
     */
    fun setOnItemClickListener(mItemClickListener: IMyOnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }
}
