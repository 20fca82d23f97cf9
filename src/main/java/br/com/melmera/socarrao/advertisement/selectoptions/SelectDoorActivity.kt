/*
 * Lets the user pick one door option from a list fetched from the web service and returns the
 * choice to the calling screen as a result extra. onCreate reads any preselected door from the
 * intent, binds the views and starts the fetch. A successful fetch stores the list twice: once as
 * the shown list and once as the full copy that the search filter reads from and restores. Every
 * change to the shown list goes through setupRecyclerView, which rebuilds the adapter, marks the
 * selected row as checked and toggles the empty view. Tapping a row updates mSelectedDoor, OK
 * returns it and Cancel returns no data.
 */
package br.com.melmera.socarrao.advertisement.selectoptions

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
import br.com.melmera.socarrao.entity.Door
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.AccessoryWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.utils.containsAnywhere

/**
 * Acts as its own listener for the swipe-refresh gesture and for the OK and Cancel buttons, which
 * onClick tells apart by comparing view identity.
 */
class SelectDoorActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener {

    val TAG = this.javaClass.simpleName
    lateinit var mAdapter: RecyclerViewGenericSelectOptionAdapter<Door>
    lateinit var recyclerView: RecyclerView
    lateinit var layoutContent: RelativeLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var includeEmptyList: View
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var textViewBtnOk: TextView
    lateinit var textViewBtnCancel: TextView

    /**
     * The list currently shown; filtering replaces it, and an error sets it to an empty list.
     */
    private var mDoorList: List<Door>? = mutableListOf()
    /**
     * Full list from the last successful fetch; the search filter reads from it and puts it back
     * into mDoorList when the query is cleared.
     */
    private var mDoorListTemp: List<Door>? = mutableListOf()
    /**
     * Set from the intent extra or by a row tap; setupRecyclerView marks rows from it only when
     * its id is above zero.
     */
    private var mSelectedDoor: Door? = Door()

    companion object {
        // Same key for receiving the preselected door and for returning the chosen one.
        const val EXTRA_SELECTED_DOOR_OBJ = "extraSelectedDoorObj"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_option_search)

        // With no connection, the method shows the offline dialog and returns before any view is
        // bound or any fetch starts.
        if (!NetworkUtil.hasInternetConnection(this@SelectDoorActivity)) {
            NetworkUtil.showDialogNotConected(this@SelectDoorActivity, false,true)
            return
        }
        // A passed door becomes the initial selection, so its row appears checked once the list
        // arrives.
        if (intent.extras != null && intent.hasExtra(EXTRA_SELECTED_DOOR_OBJ)) {
            this.mSelectedDoor = intent.getSerializableExtra(EXTRA_SELECTED_DOOR_OBJ) as Door
        }

        layoutContent          = findViewById(R.id.layoutContent)
        swipeRefreshLayout     = findViewById(R.id.swipeRefreshLayout)
        recyclerView           = findViewById(R.id.recyclerView)
        progressBarHorizontal  = findViewById(R.id.progressBarHorizontal)
        includeEmptyList       = findViewById(R.id.includeEmptyList)
        textViewBtnCancel      = findViewById(R.id.textViewBtnCancel)
        textViewBtnOk          = findViewById(R.id.textViewBtnOk)

        val tvTitle: EditText = findViewById(R.id.tvSearch)
        tvTitle.setHint(getString(R.string.title_screen_create_ad_select_doors))

        textViewBtnCancel.setOnClickListener(this)
        textViewBtnOk.setOnClickListener(this)
        setupSwipeRefresh()

        // Starts the asynchronous fetch; its results reach setupRecyclerView through the callback
        // in getDoorListWS.
        getDoorListWS()

        findViewById<EditText>(R.id.tvSearch).addTextChangedListener(addListener())
        findViewById<ImageButton>(R.id.btnClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing the text fires the watcher with an empty query, which restores the full
                // list and the search icon.
                findViewById<EditText>(R.id.tvSearch).setText("")
                Util.hideKeyboard(this@SelectDoorActivity, this@SelectDoorActivity.currentFocus)
            }
        })

        val btnBack:ImageButton = findViewById(R.id.btnBack)
        btnBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        Util.hideKeyboard(this@SelectDoorActivity, this@SelectDoorActivity.currentFocus)
    }

    /**
     * Builds a new watcher on each call; only onTextChanged does anything, so getDoorListWS can
     * call it directly to reapply a query.
     */
    private fun addListener(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty query shows the full copy again and switches the button back to the
                // search icon.
                if (s.isEmpty()) {
                    mDoorList = mDoorListTemp
                    setupRecyclerView()
                    findViewById<ImageButton>(R.id.btnClose).setImageDrawable(ContextCompat.getDrawable(this@SelectDoorActivity, R.drawable.ic_svg_search_input))
                } else {
                    findViewById<ImageButton>(R.id.btnClose).setImageDrawable(ContextCompat.getDrawable(this@SelectDoorActivity, R.drawable.ic_svg_close))
                    // With an empty full list nothing is filtered, and the shown list stays as it
                    // was.
                    if (mDoorListTemp?.isNotEmpty()!!) {
                        mDoorList = mDoorListTemp?.filter {
                            if (it.name.isNotEmpty()) {
                                // Both sides are upper-cased before containsAnywhere, so letter
                                // case does not affect the match; rows with empty names never
                                // match.
                                return@filter it.name.toUpperCase().containsAnywhere(s.toString().toUpperCase())
                            } else
                                return@filter false

                        } as MutableList<Door>

                        setupRecyclerView()
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        }
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    /**
     * Pull-to-refresh fetches the whole list again; haveResultView or noResultView stops the
     * spinner.
     */
    override fun onRefresh() {
        getDoorListWS()
    }

    override fun onClick(v: View?) {
        when {
            v == textViewBtnCancel -> {
                // Cancel sets RESULT_CANCELED with no data; onBackPressed then finishes without
                // changing that result.
                setResult(RESULT_CANCELED)
                onBackPressed()
            }

            v == textViewBtnOk -> {
                val returnIntent = Intent()
                // Returns whatever mSelectedDoor holds, which is the passed-in or default Door if
                // no row was tapped.
                returnIntent.putExtra(EXTRA_SELECTED_DOOR_OBJ, this.mSelectedDoor)
                setResult(RESULT_OK, returnIntent)
                onBackPressed()
            }
        }
    }

    /**
     * Each call builds a new layout manager and adapter; the decoration count check keeps repeated
     * calls from stacking dividers.
     */
    private fun setupRecyclerView() {

        try {
            val layoutManager = LinearLayoutManager(this@SelectDoorActivity)
            recyclerView.layoutManager = layoutManager
            recyclerView.setHasFixedSize(false)
            if (recyclerView.itemDecorationCount == 0)
                recyclerView.addItemDecoration(Util.getDividerList(this@SelectDoorActivity, recyclerView, layoutManager))

            if (mDoorList == null)
                mDoorList = mutableListOf()

            // Checked flags are stored on the Door objects themselves. For example, with selected
            // id 2, the row with id 2 gets isChecked true and every other shown row gets false.
            if (this.mSelectedDoor != null && this.mSelectedDoor!!.id > 0) {
                for (door in mDoorList!!) {
                    door.isChecked = door.id == this.mSelectedDoor!!.id
                }
            }

            mAdapter = RecyclerViewGenericSelectOptionAdapter(this@SelectDoorActivity, mDoorList!!)
            recyclerView.adapter = mAdapter
            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    try {
                        // position indexes the adapter's list, which is the current mDoorList, so
                        // a position in a filtered view maps to the filtered row.
                        mSelectedDoor = mAdapter.getItem(position)
                        Log.d(TAG, "mSelectedDoor: " + mSelectedDoor!!.name)
                        // Only the shown rows are updated; rows hidden by a filter keep their old
                        // flags until a later setupRecyclerView call runs over them.
                        for (door in mDoorList!!) {
                            door.isChecked = door.id == mSelectedDoor!!.id
                        }
                        mAdapter.notifyDataSetChanged()
                        Util.hideKeyboard(this@SelectDoorActivity, this@SelectDoorActivity.currentFocus)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

            // Both branches stop the progress bar and the refresh spinner; they differ only in
            // whether the empty-list view is shown.
            if (mDoorList == null || mDoorList!!.isEmpty())
                noResultView()
            else
                haveResultView()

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


    /**
     * Returns true without inflating any menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean = true

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Every exit ends here, including OK and Cancel: it hides the keyboard, finishes and plays the
     * slide-out animation, so any result set earlier is what the caller receives.
     */
    override fun onBackPressed() {
        Util.hideKeyboard(this@SelectDoorActivity, this@SelectDoorActivity.currentFocus)
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Clears the shown list so the empty view appears; mDoorListTemp still holds the last fetched
     * list.
     */
    fun showError(msg: String) {
        Util.showShortToastMessage(this@SelectDoorActivity, msg)
        mDoorList = mutableListOf()
        setupRecyclerView()
    }

    private fun getDoorListWS(){
        // Either view toggle in setupRecyclerView hides this bar again.
        progressBarHorizontal.visibility = View.VISIBLE
        // 3 selects the door accessory list
        AccessoryWebClient().getAccessories(this@SelectDoorActivity, 3, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(response: DataResponse) {
                // Both fields refer to the same list object; filtering assigns a new list to
                // mDoorList, so the full copy stays unchanged.
                mDoorList = response.doorList
                mDoorListTemp = response.doorList
                setupRecyclerView()
                // A query still in the search box filters the new list, as typing it does.
                val query = findViewById<EditText>(R.id.tvSearch).text
                if (query.isNotEmpty()) addListener().onTextChanged(query, 0, 0, query.length)
            }
            override fun onError(message: String) {
                showError(message)
            }
        })
    }

}
