/*
 * Shows a searchable, single-choice list of cities in a dialog and passes the chosen city name to
 * a callback. The city list is loaded twice in onCreateView: mCitySelectedList stays unfiltered as
 * the source, while mCityList is what the adapter shows and is replaced on every search edit. Each
 * time the shown list changes, setupRecyclerView runs, builds a fresh adapter and reattaches the
 * tap handler. A valid tap unchecks every shown city, checks the tapped one, calls the listener
 * with its name and closes the dialog.
 */
package br.com.melmera.socarrao.filter

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalRegionDao
import br.com.melmera.socarrao.entity.Cities
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.utils.containsAnywhere

class FilterCityDialog : DialogFragment() {

    lateinit var recyclerView: RecyclerView
    lateinit var btnClose: ImageButton
    /**
     * Rows currently shown. After the search box is emptied, this becomes the same list object as
     * mCitySelectedList, not a copy.
     */
    var mCityList: MutableList<Cities>? = mutableListOf()
    var mCitySelectedList: MutableList<Cities>? = mutableListOf()
    /**
     * Receives the name of the tapped city. When it is null, a tap only closes the dialog.
     */
    var listener: ((String) -> Unit)? = null

    companion object {
        fun newInstance(listener: ((String) -> Unit)? = null): FilterCityDialog {
            val dialog = FilterCityDialog()
            dialog.listener = listener
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore) without the listener that only
        // newInstance sets: the dialog closes, as a city chosen there would reach no one.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_filter_city, container, false)

        recyclerView = view.findViewById(R.id.recyclerViewFilter)
        btnClose = view.findViewById(R.id.btnClose)
        view.findViewById<ImageButton>(R.id.btnBack).visibility = View.GONE

        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(false)

        mCityList = context?.let { LocalRegionDao.getCityList(it).toMutableList() }
        // Loaded separately so that filtering never shrinks the source list that later searches
        // start from.
        mCitySelectedList = context?.let { LocalRegionDao.getCityList(it).toMutableList() }
        setupRecyclerView()

        view.findViewById<EditText>(R.id.tvSearch).addTextChangedListener(addListener())

        view.findViewById<TextView>(R.id.textViewBtnCancel).setOnClickListener {
            dismiss()
        }

        btnClose.setOnClickListener {
            // Clearing the text runs the watcher's empty branch, which restores the full list
            // before the checks below are cleared.
            requireView().findViewById<EditText>(R.id.tvSearch).setText("")
            mCityList?.forEach {
                it.isChecked = false
            }
            recyclerView.adapter?.notifyDataSetChanged()
        }

        return view
    }

    private fun setupRecyclerView() {

        // A new adapter is created on every call, so the tap listener must be set on it again
        // below each time.
        val adapter = mCityList?.let { list ->
            context?.let { cont ->
                RecyclerViewGenericFilterAdapter(cont, list)
            }
        }
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener(object : IMyOnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                try {
                    val item = adapter.getItem(position)
                    val itemId: Int = item.id
                    // Rows with an id of zero or less are not selectable cities. They only show a
                    // toast and keep the dialog open.
                    if (itemId > 0) {
                        mCityList?.forEach { it.isChecked = false }
                        // The adapter holds mCityList, so the loop has just set this item to false
                        // and the toggle always leaves exactly this row checked.
                        item.isChecked = !item.isChecked
                        adapter.notifyDataSetChanged()
                        listener?.invoke(item.cidade)
                        dismiss()
                    } else Util.showShortToastMessage(this@FilterCityDialog.context, getString(R.string.filter_error_add_option_to_filter))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

    }

    private fun addListener(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isEmpty()) {
                    // Reuses the source list itself, so later check changes on the shown rows also
                    // change the source.
                    mCityList = mCitySelectedList
                    setupRecyclerView()
                    btnClose.setImageDrawable(context?.let {
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.ic_svg_search_input
                        )
                    })
                } else {
                    // The close icon shows that btnClose now clears the search instead of acting
                    // as a plain search marker.
                    btnClose.setImageDrawable(context?.let {
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.ic_svg_close
                        )
                    })
                    // Case-insensitive match of the typed text against non-empty city names
                    mCityList = mCitySelectedList?.filter {
                        if (it.cidade != "")
                            // Both sides are uppercased, so typing "rio" or "RIO" gives the same
                            // rows.
                            it.cidade.toUpperCase().containsAnywhere(s.toString().toUpperCase())
                        else false
                    } as ArrayList<Cities>
                    setupRecyclerView()
                }
            }
            override fun afterTextChanged(s: Editable) {}
        }
    }
}
