/*
 * Lets the user pick one seat from a list fetched from a web service, filter it by name, and
 * return the choice to the calling screen. The fetch fills both the shown list and a full backup
 * list, and each rebuild of the recycler view reapplies the checked mark from the current
 * selection. Typing in the search box filters the backup list into the shown list and rebuilds the
 * view. Tapping a row changes the selection, and OK returns it as a serializable extra.
 */
package br.com.melmera.socarrao.advertisement.selectoptions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Seat
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.AccessoryWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.utils.containsAnywhere

class SelectSeatActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    val TAG: String = javaClass.simpleName
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var mAdapter: RecyclerViewGenericSelectOptionAdapter<Seat>
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var layoutContent: RelativeLayout

    /**
     * The current selection starts as a default Seat and is replaced by the incoming extra or by a
     * row tap; OK returns whatever it holds.
     */
    private var mSelectedSeat: Seat? = Seat()
    /**
     * The list the adapter shows, which is either the full list or a filtered subset of it.
     */
    private var mSeatList: List<Seat>? = ArrayList()
    /**
     * The full, unfiltered list from the last successful fetch, kept so that clearing or
     * shortening the query can restore rows.
     */
    private var mSeatListTemp: List<Seat>? = ArrayList()

    lateinit var includeEmptyList: View

    lateinit var textViewBtnCancel: TextView
    lateinit var textViewBtnOk: TextView

    companion object {
        const val EXTRA_SELECTED_SEAT_OBJ = "extraSelectedSeatObj"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_option_search)

        // Returning here leaves every lateinit view unbound, so no later method that touches them
        // may run without a connection.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }

        if (intent.extras != null) {
            if (intent.hasExtra(EXTRA_SELECTED_SEAT_OBJ)) {
                mSelectedSeat = intent.getSerializableExtra(EXTRA_SELECTED_SEAT_OBJ) as Seat
            }
        }

        layoutContent = findViewById(R.id.layoutContent)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        includeEmptyList = findViewById(socarrao.devmaker.com.br.socarrao.R.id.includeEmptyList)

        textViewBtnCancel = findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewBtnCancel)
        textViewBtnOk = findViewById(R.id.textViewBtnOk)

        findViewById<EditText>(R.id.tvSearch).hint = getString(R.string.title_screen_create_ad_select_seat)

        textViewBtnCancel.setOnClickListener(this)
        textViewBtnOk.setOnClickListener(this)

        setupSwipeRefresh()
        getSeatListWS()

        findViewById<EditText>(R.id.tvSearch).addTextChangedListener(addListener())

        // Clearing the text fires onTextChanged with an empty string, which restores the full list
        // and the search icon.
        findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
            findViewById<EditText>(R.id.tvSearch).setText("")
            Util.hideKeyboard(this, currentFocus)
        }

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }

        Util.hideKeyboard(this, currentFocus)
    }

    private fun addListener(): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable) { }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty query restores the backup list and shows the search icon; any other
                // text shows the close icon, so btnClose acts as a clear button only while there
                // is text.
                if (s.isEmpty()) {
                    mSeatList = mSeatListTemp
                    setupRecyclerView()
                    findViewById<ImageButton>(R.id.btnClose).setImageDrawable(ContextCompat.getDrawable(this@SelectSeatActivity, R.drawable.ic_svg_search_input))
                } else {
                    findViewById<ImageButton>(R.id.btnClose).setImageDrawable(ContextCompat.getDrawable(this@SelectSeatActivity, R.drawable.ic_svg_close))
                    // Always filter the full list so that shortening the query widens the result again
                    if (mSeatListTemp?.isNotEmpty() == true) {
                            mSeatList = mSeatListTemp?.filter {
                                if (it.name != "") {
                                    // Both sides are upper-cased, so typing "co" compares "CO"
                                    // with "COURO", which makes the match ignore case; rows with
                                    // an empty name never match.
                                    it.name.toUpperCase().containsAnywhere(s.toString().toUpperCase())
                                } else false
                            } as ArrayList<Seat>
                        setupRecyclerView()
                    }
                }
            }
        }
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        getSeatListWS()
    }

    override fun onClick(v: View?) {
        if (v == textViewBtnCancel) {
            setResult(Activity.RESULT_CANCELED)
            onBackPressed()
        } else if (v == textViewBtnOk) {
            val returnIntent = Intent()
            returnIntent.putExtra(EXTRA_SELECTED_SEAT_OBJ, mSelectedSeat)
            setResult(Activity.RESULT_OK, returnIntent)
            onBackPressed()
        }
    }

    private fun setupRecyclerView() {
        try {
            val mLayoutManager = LinearLayoutManager(this)
            recyclerView.layoutManager = mLayoutManager
            recyclerView.setHasFixedSize(false)
            // This method runs on every fetch and keystroke, and the guard stops dividers from
            // stacking up on each rebuild.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(Util.getDividerList(this, recyclerView, mLayoutManager))
            }

            if (mSeatList == null) {
                mSeatList = ArrayList()
            }

            // Marks are reapplied only for a positive id, so the default selection leaves every
            // isChecked flag as it was. With the selected id 3 and rows 1, 3 and 7, only row 3 is
            // checked.
            if (mSelectedSeat != null && mSelectedSeat!!.id > 0) {
                mSeatList!!.forEach {
                    it.isChecked = it.id == mSelectedSeat!!.id
                }
            }

            // A new adapter is built on each call, so the click listener below must be attached
            // again every time.
            mAdapter = RecyclerViewGenericSelectOptionAdapter(this, mSeatList!!)
            recyclerView.adapter = mAdapter
            mAdapter.setOnItemClickListener(object: IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    try {
                        // The position indexes the adapter's current list, which may be filtered,
                        // so the tapped row is taken from the adapter and not from the backup
                        // list.
                        mSelectedSeat = mAdapter.getItem(position)
                        Log.d(TAG, "mSelectedSeat: ${mSelectedSeat!!.name}")

                        // Only rows in the shown list are re-marked. Rows hidden by a filter get
                        // their marks on the next rebuild, through the id check above.
                        mSeatList!!.forEach {
                            it.isChecked = it.id == mSelectedSeat!!.id
                        }
                        mAdapter.notifyDataSetChanged()

                        Util.hideKeyboard(this@SelectSeatActivity, currentFocus)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

            // Both branches hide the progress bar and stop the refresh spinner started by
            // getSeatListWS. The only difference is whether the empty-list view is shown.
            if (mSeatList != null && mSeatList!!.isNotEmpty()) {
                haveResultView()
            } else {
                noResultView()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun haveResultView() {
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.GONE
    }

    private fun noResultView() {
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.VISIBLE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Closing here does not set a result, so a plain back press returns the activity's default
     * result and no seat extra.
     */
    override fun onBackPressed() {
        Util.hideKeyboard(this, currentFocus)
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Only the shown list is cleared, which brings up the empty view. The backup list is kept, so
     * clearing the search box restores the rows from the last successful fetch.
     */
    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)
        mSeatList = ArrayList()
        setupRecyclerView()
    }

    private fun getSeatListWS() {
        // The bar shown here is hidden again only through setupRecyclerView, on both the success
        // path and the error path.
        progressBarHorizontal.visibility = View.VISIBLE

        AccessoryWebClient().getAccessories(this, 5, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(response: DataResponse) {
                // Both lists get the same response list, and later filtering uses the new data.
                mSeatList = response.seatList
                mSeatListTemp = response.seatList
                setupRecyclerView()
                // A query still in the search box filters the new list, as typing it does.
                val query = findViewById<EditText>(R.id.tvSearch).text
                // A fresh watcher is created just to reuse its filtering logic. Its arguments
                // mimic inserting the whole query at position 0.
                if (query.isNotEmpty()) addListener().onTextChanged(query, 0, 0, query.length)
            }

            override fun onError(message: String) {
                showError(message)
            }
        })
    }

    /**
     * Returning true without inflating anything adds no menu items. Navigation relies on the
     * layout's own back and close buttons.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
