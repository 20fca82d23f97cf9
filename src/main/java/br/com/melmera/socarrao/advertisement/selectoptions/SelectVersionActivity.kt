/*
 * Shows a list of versions for one model, fetched from a web service, and lets the user pick one,
 * filter it by typing, and send the choice back to the calling activity. onCreate reads the model
 * id and any preselected version from the intent, binds the views and starts the fetch in
 * getModelWS. A successful fetch fills both the shown list and a full copy; setupRecyclerView
 * rebuilds the adapter from the shown list whenever it changes. The text watcher rebuilds the
 * shown list from the full copy, and the OK button returns mSelectedVersion under the same extra
 * key it was read from.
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
import br.com.melmera.socarrao.entity.Version
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.VersionWebClient
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.utils.containsAnywhere

import java.util.Locale

class SelectVersionActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Tag for the log line written when an item is clicked.
     */
    val TAG = this.javaClass.simpleName
    lateinit var mAdapter: RecyclerViewGenericSelectOptionAdapter<Version>

    lateinit var layoutContent: RelativeLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var includeEmptyList: View
    /**
     * List handed to the adapter; the filter and showError replace it with new lists, and
     * setupRecyclerView swaps a null for an empty list before use.
     */
    private var mVersionList: MutableList<Version>? = ArrayList()
    /**
     * Full result of the last successful fetch; filtering reads from it but never changes it, so
     * deleting characters can bring items back.
     */
    private var mVersionListTemp: MutableList<Version> = ArrayList()
    lateinit var textViewBtnCancel: TextView
    lateinit var textViewBtnOk: TextView
    /**
     * Stays 0 when the extra is missing, and is sent as is to the web client on every fetch and
     * refresh.
     */
    private var modelId: Int = 0
    /**
     * Replaced by the intent extra or by an item click; setupRecyclerView marks items as checked
     * only when its id is above zero.
     */
    private var mSelectedVersion: Version = Version()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_option_search)
        // Returns before extras are read or any view is bound, so no list is fetched on this path.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }

        val intent = intent
        if (intent.extras != null) {

            if (intent.hasExtra(EXTRA_MODEL_ID))
                modelId = intent.getIntExtra(EXTRA_MODEL_ID, 0)

            if (intent.hasExtra(EXTRA_SELECTED_VERSION_OBJ))
                // The cast throws if the extra holds anything other than a Version.
                mSelectedVersion = intent.getSerializableExtra(EXTRA_SELECTED_VERSION_OBJ) as Version
        }

        layoutContent = findViewById(R.id.layoutContent)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        includeEmptyList = findViewById(socarrao.devmaker.com.br.socarrao.R.id.includeEmptyList)
        textViewBtnCancel = findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewBtnCancel)
        textViewBtnOk = findViewById(R.id.textViewBtnOk)
        val editTextSearch = findViewById<EditText>(R.id.tvSearch)
        editTextSearch.hint = getString(R.string.title_screen_create_ad_select_version)

        textViewBtnCancel.setOnClickListener(this)
        textViewBtnOk.setOnClickListener(this)
        setupSwipeRefresh()
        getModelWS()
        findViewById<EditText>(R.id.tvSearch).addTextChangedListener(addListener())
        // Clearing the text fires onTextChanged with an empty query, which restores the full list
        // and the search icon.
        findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
            findViewById<EditText>(R.id.tvSearch).setText("")

            Util.hideKeyboard(this@SelectVersionActivity, this@SelectVersionActivity.currentFocus)
        }
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }
        Util.hideKeyboard(this@SelectVersionActivity, this@SelectVersionActivity.currentFocus)
    }

    /**
     * Builds a new watcher on each call; only onTextChanged acts, and it uses nothing but the
     * text, so getModelWS can call it directly.
     */
    private fun addListener(): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty query shows the full copy again and swaps the button icon back to
                // search.
                if (s.isEmpty()) {
                    mVersionList = mVersionListTemp
                    setupRecyclerView()

                    findViewById<ImageButton>(R.id.btnClose)
                        .setImageDrawable(
                            ContextCompat.getDrawable(this@SelectVersionActivity, R.drawable.ic_svg_search_input)
                        )
                } else {

                    findViewById<ImageButton>(R.id.btnClose)
                        .setImageDrawable(
                            ContextCompat.getDrawable(this@SelectVersionActivity, R.drawable.ic_svg_close)
                        )

                    // Filter the full list so that deleting characters widens the results again
                    if (mVersionListTemp.isNotEmpty()) {

                        // When the full list is empty, nothing is filtered and the current view
                        // stays as it is. Items with an empty name are skipped. Both the name and
                        // the query are upper-cased with the default locale, so case does not
                        // change the containsAnywhere result.
                        mVersionList = mVersionListTemp.filter { i ->

                            i.name != "" &&
                                    i.name.uppercase(Locale.getDefault())
                                        .containsAnywhere(s.toString().uppercase(Locale.getDefault()))

                        }.toMutableList()
                        setupRecyclerView()
                    }
                }
            }
        }
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(
            R.color.colorPrimaryDark,
            R.color.colorAccent
        )
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    /**
     * A pull to refresh fetches again for the same modelId.
     */
    override fun onRefresh() {
        getModelWS()
    }

    /**
     * The result is set before onBackPressed finishes the activity. OK returns mSelectedVersion
     * even if nothing was clicked, in which case it is the preselected or default version.
     */
    override fun onClick(v: View?) {
        if (v == textViewBtnCancel) {
            setResult(Activity.RESULT_CANCELED)
            onBackPressed()
        } else if (v == textViewBtnOk) {
            val returnIntent = Intent()
            returnIntent.putExtra(EXTRA_SELECTED_VERSION_OBJ, mSelectedVersion)
            setResult(Activity.RESULT_OK, returnIntent)

            onBackPressed()
        }
    }

    /**
     * Called after every list change: it replaces the layout manager and adapter each time. The
     * decoration count check keeps dividers from stacking.
     */
    private fun setupRecyclerView() {
        try {
            val layoutManager = LinearLayoutManager(this)
            recyclerView.layoutManager = layoutManager
            recyclerView.setHasFixedSize(false)
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(
                    Util.getDividerList(
                        this,
                        recyclerView,
                        layoutManager
                    )
                )
            }

            if (mVersionList == null) {
                mVersionList = ArrayList()
            }
            // Checks are set on the Version objects themselves. The filtered list and the full
            // copy share those objects, so a check set while filtering still holds after the query
            // is cleared. Example: with selected id 7 and items with ids 5, 7 and 9, only the item
            // with id 7 is checked.
            if (mSelectedVersion != null && mSelectedVersion.id > 0) {
                for (i in mVersionList!!.indices) {
                    (mVersionList!!)[i].isChecked =
                        (mVersionList!!)[i].id == mSelectedVersion.id
                }
            }

            mAdapter = RecyclerViewGenericSelectOptionAdapter(this, mVersionList!!)

            recyclerView.adapter = mAdapter

            // The position is read from the adapter built over the current mVersionList, so a
            // click while filtering picks from the filtered items.
            this.mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    try {
                        val objectItem: Version = mAdapter.getItem(position)
                        mSelectedVersion = objectItem
                        Log.d(TAG, "mSelectedModel: ${objectItem.name}")

                        for (i in mVersionList!!.indices) {
                            (mVersionList!!)[i].isChecked = (mVersionList!!)[i].id == mSelectedVersion.id
                        }
                        // A full redraw is needed because both the old and the new checked rows
                        // change.
                        mAdapter.notifyDataSetChanged()

                        Util.hideKeyboard(this@SelectVersionActivity, this@SelectVersionActivity.currentFocus)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

            // An empty list shows the empty-list layout instead of rows.
            if (mVersionList != null && mVersionList!!.isNotEmpty()) {
                haveResultView()
            } else {
                noResultView()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //region Views and Callbacks
    private fun haveResultView() {
        // Hides both loading signs, whichever of them started the request.
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.GONE
    }

    private fun noResultView() {
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.VISIBLE
    }
    //endregion

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Any result already set by onClick is kept; a plain back press leaves Android's default of
     * RESULT_CANCELED.
     */
    override fun onBackPressed() {
        Util.hideKeyboard(this@SelectVersionActivity, this@SelectVersionActivity.currentFocus)
        finish()
        // Runs after finish so the closing slide animation replaces the default transition.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)
        // Only the shown list is emptied; the full copy from an earlier fetch stays, so typing can
        // still filter it.
        mVersionList = ArrayList()
        setupRecyclerView()
    }

    private fun getModelWS() {
        // The progress bar is hidden again by haveResultView or noResultView once
        // setupRecyclerView runs from either callback.
        progressBarHorizontal.visibility = View.VISIBLE
        VersionWebClient().getVersionListByModel(
            this, modelId,
            object : ICallbackRequest<List<Version>> {
                override fun onSuccess(response: List<Version>) {
                    // Two separate lists are made so that reassigning the shown list during
                    // filtering never replaces the full copy.
                    mVersionList = response.toMutableList()
                    mVersionListTemp = response.toMutableList()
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

    /**
     * Returns true without inflating any menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    companion object {
        /**
         * Each key is used both to read the input extras and to return the result.
         */
        const val EXTRA_MODEL_ID = "extraModelId"
        const val EXTRA_SELECTED_VERSION_OBJ = "extraSelectedVersionObj"
    }
}
