/*
 * Lets the user pick one region from a list fetched from a web service and hands the pick back to
 * the calling screen. onCreate reads any preselected region, binds the views and starts the fetch.
 * A successful response is kept twice: mRegionList is what the list shows, and mRegionListTemp is
 * the full copy the search box filters from. setupRecyclerView rebuilds the adapter each time
 * either list changes. Tapping a row marks it as the selection, and Ok returns it under
 * EXTRA_SELECTED_REGION_OBJ with RESULT_OK.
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
import br.com.melmera.socarrao.entity.Region
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.RegionWebClient
import br.com.melmera.socarrao.utils.containsAnywhere
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util

class SelectRegionActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    val TAG = javaClass.simpleName

    lateinit var layoutContent: RelativeLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView

    lateinit var mAdapter: RecyclerViewGenericSelectOptionAdapter<Region>
    /**
     * Nullable because the response's regionList may be null; after a search it holds only the
     * matching subset.
     */
    private var mRegionList: List<Region>? = ArrayList()
    /**
     * Full list from the last successful fetch, never null, so filtering always starts from every
     * region rather than from the previous result.
     */
    private var mRegionListTemp: List<Region> = ArrayList()
    /**
     * Checkmarks are only applied when this region's id is above zero, so a region with id zero or
     * below marks no row.
     */
    private var mSelectedRegion = Region()

    lateinit var progressBarHorizontal: ProgressBar
    lateinit var includeEmptyList: View
    lateinit var textViewBtnCancel: TextView
    lateinit var textViewBtnOk: TextView

    companion object {
        /**
         * The same key reads the preselected region in onCreate and carries the chosen one back in
         * the result Intent.
         */
        const val EXTRA_SELECTED_REGION_OBJ = "extraSelectedRegionObj"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_option_search)

        // Returns before any view is bound or any fetch is started, so the screen stays without
        // content.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }

        if (this.intent.extras != null) {
            if (this.intent.hasExtra(EXTRA_SELECTED_REGION_OBJ)) {
                // Without this extra the default Region is kept and no row starts checked.
                mSelectedRegion = this.intent.getSerializableExtra(EXTRA_SELECTED_REGION_OBJ) as Region
            }
        }

        layoutContent = findViewById(R.id.layoutContent)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)

        progressBarHorizontal = findViewById(R.id.progressBarHorizontal)
        includeEmptyList = findViewById(R.id.includeEmptyList)
        textViewBtnCancel = findViewById(R.id.textViewBtnCancel)
        textViewBtnOk = findViewById(R.id.textViewBtnOk)
        val tvSearch = findViewById<EditText>(R.id.tvSearch)
        tvSearch.hint = getString(R.string.title_screen_create_ad_select_region)

        textViewBtnCancel.setOnClickListener(this)
        textViewBtnOk.setOnClickListener(this)

        setupSwipeRefresh()
        // Must follow the findViewById calls, because the fetch immediately shows
        // progressBarHorizontal.
        getRegionListWS()

        // The fetch may answer after the user has typed, so onSuccess re-applies whatever query is
        // in this field.
        findViewById<EditText>(R.id.tvSearch).addTextChangedListener(addListener())
        findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
            findViewById<EditText>(R.id.tvSearch).setText("")
            Util.hideKeyboard(this, currentFocus)
        }
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { onBackPressed() }
        Util.hideKeyboard(this, currentFocus)
    }

    private fun addListener(): TextWatcher {
        return object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty query restores the full list and switches the button icon back to
                // search.
                if (s.isEmpty()) {
                    mRegionList = mRegionListTemp
                    setupRecyclerView()
                    findViewById<ImageButton>(R.id.btnClose).setImageDrawable(ContextCompat.getDrawable(this@SelectRegionActivity, R.drawable.ic_svg_search_input))
                } else {
                    findViewById<ImageButton>(R.id.btnClose).setImageDrawable(ContextCompat.getDrawable(this@SelectRegionActivity, R.drawable.ic_svg_close))

                    // Filter the full list so that shortening the query widens the result again
                    if(mRegionListTemp.isNotEmpty()) {
                        // Both sides are uppercased, so typing sul can match a region named Zona
                        // Sul. Regions with an empty name never match. If no fetch has succeeded
                        // yet, the shown list is left as it is.
                        mRegionList = mRegionListTemp.filter {
                            ((it.name != "" && (it.name.toUpperCase().containsAnywhere(s.toString().toUpperCase()))))
                        }
                        setupRecyclerView()
                    }
                }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}
        }
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    /**
     * Pull-to-refresh fetches again and replaces both lists.
     */
    override fun onRefresh() {
        getRegionListWS()
    }

    override fun onClick(v: View?) {
        // Compares by reference against the two bound button views.
        if(v == textViewBtnCancel) {
            setResult(Activity.RESULT_CANCELED)
            onBackPressed()
        } else if(v == textViewBtnOk) {
            val intent = Intent()
            // If no row was tapped, this is still the preselected or default region.
            intent.putExtra(EXTRA_SELECTED_REGION_OBJ, mSelectedRegion)
            setResult(Activity.RESULT_OK, intent)
            onBackPressed()
        }
    }

    /**
     * A new layout manager and a new adapter are created on every call. The divider is added only
     * when none exists, because decorations would otherwise pile up with each rebuild.
     */
    private fun setupRecyclerView() {
        try {
            val linearLayoutManager = LinearLayoutManager(this)
            recyclerView.layoutManager = linearLayoutManager
            recyclerView.setHasFixedSize(false)
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(Util.getDividerList(this, recyclerView, linearLayoutManager))
            }


            if (this.mRegionList == null) {
                mRegionList = ArrayList()
            }

            // filter returns the same Region objects, so isChecked set here also shows in
            // mRegionListTemp and survives later searches.
            if(mSelectedRegion.id > 0) {
                mRegionList!!.forEach {
                    it.isChecked = (it.id == mSelectedRegion.id)
                }
            }

            mAdapter = RecyclerViewGenericSelectOptionAdapter(this, mRegionList!!)
            recyclerView.adapter = mAdapter

            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    try {
                        // position indexes the current adapter, which wraps mRegionList, so it
                        // refers to the filtered list when a search is active.
                        val item = mAdapter.getItem(position)
                        mSelectedRegion = item
                        Log.d(TAG, "mSelectedRegion: "+item.name)

                        // Setting every flag from an id comparison leaves at most one row checked,
                        // clearing the previous pick.
                        mRegionList!!.forEach {
                            it.isChecked = (it.id == mSelectedRegion.id)
                        }
                        mAdapter.notifyDataSetChanged()
                        Util.hideKeyboard(this@SelectRegionActivity, currentFocus)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

            // Both branches hide the progress bar and stop the refresh spinner; only the
            // empty-list view differs.
            if (mRegionList?.isNotEmpty() == true) {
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

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Leaving through the home button does not call setResult, so the caller gets Android's
     * default RESULT_CANCELED.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }

    /**
     * Ok and Cancel also end here after setting their result, so every exit hides the keyboard and
     * plays the same slide-out animation.
     */
    override fun onBackPressed() {
        Util.hideKeyboard(this, currentFocus)
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Only the shown list is cleared; mRegionListTemp keeps the last fetched regions, so clearing
     * the search after an error brings them back.
     */
    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)
        mRegionList = ArrayList()
        setupRecyclerView()
    }

    private fun getRegionListWS() {
        // Hidden again by haveResultView or noResultView once either callback runs
        // setupRecyclerView.
        progressBarHorizontal.visibility = View.VISIBLE

        RegionWebClient().getRegions(this, null, object : ICallbackRequest<DataResponse> {

            override fun onSuccess(response: DataResponse) {
                this@SelectRegionActivity.mRegionList = response.regionList
                this@SelectRegionActivity.mRegionListTemp = response.regionList ?: ArrayList()
                setupRecyclerView()
                // A query still in the search box filters the new list, as typing it does.
                val query = findViewById<EditText>(R.id.tvSearch).text
                // A fresh watcher is built just to run the same filter, passing the whole text as
                // newly typed.
                if (query.isNotEmpty()) addListener().onTextChanged(query, 0, 0, query.length)
            }

            override fun onError(message: String) {
                showError(message)
            }
        })
    }
}
