/*
 * Shows a searchable, pull-to-refresh list of the cities of one region and returns the city the
 * user picks to the caller as an activity result. onCreate needs a Region under EXTRA_REGION_OBJ
 * and may receive a preselected City under EXTRA_SELECTED_CITY_OBJ, then requests the region's
 * cities through CityWebClient. Every response, search change or error stores a list in mCityList
 * and calls setupRecyclerView, which rebuilds the adapter, marks the selected city and toggles the
 * empty view. mCityListTemp keeps the whole last response so the search box always filters from
 * the full set.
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
import br.com.melmera.socarrao.entity.City
import br.com.melmera.socarrao.entity.Region
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.CityWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.containsAnywhere
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util

import java.io.Serializable

/**
 * Serves as its own refresh listener for the swipe layout and as click listener for the Cancel and
 * Ok text buttons, which onClick tells apart by comparing the clicked view.
 */
class SelectCityActivity : AppCompatActivity(),
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    val TAG = javaClass.simpleName
    /**
     * Cities currently shown; replaced by filtered subsets while searching and made non-null by
     * setupRecyclerView before it is iterated.
     */
    private var mCityList: List<City>? = ArrayList()
    /**
     * Full list from the last successful response; the search filter always starts from it.
     */
    private var mCityListTemp: List<City>? = ArrayList()
    /**
     * Starts as a default City, so Ok returns an object even when nothing was tapped; replaced by
     * the extra or by a tap.
     */
    private var mSelectedCity : City? = City()
    lateinit var mAdapter: RecyclerViewGenericSelectOptionAdapter<City>
    /**
     * Required: when it stays null, onCreate shows a toast and returns before binding views or
     * loading data.
     */
    private var mRegion: Region? = null

    lateinit var layoutContent: RelativeLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var includeEmptyList: View
    lateinit var textViewBtnCancel: TextView
    lateinit var textViewBtnOk: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_option_search)

        // Without a connection the dialog is shown and onCreate returns before any view is bound
        // or any request is made.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }

        intent.extras?.let {
            with(it) {
                if(containsKey(EXTRA_REGION_OBJ)){
                    mRegion = getSerializable(EXTRA_REGION_OBJ) as Region
                }
                if(containsKey(EXTRA_SELECTED_CITY_OBJ)){
                    mSelectedCity = getSerializable(EXTRA_SELECTED_CITY_OBJ) as City
                }
            }
        }

        if(mRegion == null){
            Util.showShortToastMessage(this, getString(R.string.advertisement_msg_error_no_region_selected))
            return
        }

        layoutContent = findViewById(R.id.layoutContent)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        includeEmptyList = findViewById(socarrao.devmaker.com.br.socarrao.R.id.includeEmptyList)
        textViewBtnCancel = findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewBtnCancel)
        textViewBtnOk = findViewById(R.id.textViewBtnOk)

        val tvSearch: EditText = findViewById(R.id.tvSearch)
        tvSearch.hint = getString(R.string.title_screen_create_ad_select_city)

        textViewBtnCancel.setOnClickListener(this)
        textViewBtnOk.setOnClickListener(this)

        // Swipe refresh and the first request start only after the region check, so getCityListWS
        // can rely on mRegion being set.
        setupSwipeRefresh()
        getCityListWS()

        findViewById<EditText>(R.id.tvSearch)
                .addTextChangedListener(addListener())

        val btnClose : ImageButton = findViewById(R.id.btnClose)
        btnClose.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val tvSearch : EditText = findViewById(R.id.tvSearch)
                tvSearch.setText("")
                Util.hideKeyboard(this@SelectCityActivity, currentFocus)
            }

        })

        val btnBack : ImageButton = findViewById(R.id.btnBack)
        btnBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })

        Util.hideKeyboard(this@SelectCityActivity, currentFocus)
    }

    private fun addListener() = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {}

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            // An empty query restores the full list and swaps the close icon back to the search
            // icon.
            if (s.isEmpty()) {
                mCityList = mCityListTemp
                setupRecyclerView()
                findViewById<ImageButton>(R.id.btnClose).setImageDrawable(ContextCompat.getDrawable(this@SelectCityActivity, R.drawable.ic_svg_search_input))

            } else {
                findViewById<ImageButton>(R.id.btnClose).setImageDrawable(ContextCompat.getDrawable(this@SelectCityActivity, R.drawable.ic_svg_close))
                // filter from the full list so deleting characters widens the result again
                if (mCityListTemp?.isNotEmpty() == true) {
                    // Both sides are upper-cased, so "pin" and "PIN" give the same result; cities
                    // with an empty name never match. When the full list is empty, the shown list
                    // is left unchanged.
                    val filtered = mCityListTemp
                            ?.filter {
                                it.name != "" &&
                                        it.name.toUpperCase().containsAnywhere(s.toString().toUpperCase())
                            }

                    mCityList = filtered
                    setupRecyclerView()
                }
            }
        }
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    override fun onRefresh() = getCityListWS()

    override fun onClick(v: View?) {
        // Only the two bound text buttons are handled here; any other view does nothing.
        when (v) {
            textViewBtnCancel -> {
                //close activity and set activity result canceled
                setResult(Activity.RESULT_CANCELED)
                this.onBackPressed()
            }
            textViewBtnOk -> {
                //close activity and returns selected option (city)
                val returnIntent = Intent()
                // Sends whatever mSelectedCity holds, which is the default City when the user
                // never tapped an item and no preselection arrived.
                returnIntent.putExtra(EXTRA_SELECTED_CITY_OBJ, mSelectedCity as Serializable)
                setResult(Activity.RESULT_OK, returnIntent)
                this.onBackPressed()
            }
        }
    }

    /**
     * Builds a new layout manager and adapter on every call instead of updating the old ones, so
     * it can follow any change to mCityList; exceptions are printed and swallowed.
     */
    private fun setupRecyclerView() {

        try {
            val mLayoutManager = LinearLayoutManager(this@SelectCityActivity)
            recyclerView.layoutManager = mLayoutManager
            recyclerView.setHasFixedSize(false)
            // Keeps a divider from being stacked on the list at each rebuild.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(Util.getDividerList(this, recyclerView, mLayoutManager))
            }

            if (mCityList == null) {
                mCityList = ArrayList()
            }

            //check by id item in list
            if(mSelectedCity != null && mSelectedCity!!.id > 0) {
                for (city in mCityList!!) {
                    city.isChecked = city.id == mSelectedCity!!.id
                }
            }

            mAdapter = RecyclerViewGenericSelectOptionAdapter(this, mCityList!!)
            recyclerView.adapter = mAdapter

            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    try {
                        // The position is looked up in the adapter, which holds the currently
                        // shown (possibly filtered) list.
                        mSelectedCity = mAdapter.getItem(position)
                        Log.d(TAG, "mSelectedCity: ${mSelectedCity!!.name}")

                        // Flags are set on the City objects of the shown list; Kotlin's filter
                        // keeps the same objects, so the check is still there when the query is
                        // cleared and the full list returns.
                        for(city in mCityList!!){
                            city.isChecked = city.id == mSelectedCity!!.id
                        }

                        mAdapter.notifyDataSetChanged()
                        Util.hideKeyboard(this@SelectCityActivity, currentFocus)


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            })

            // mCityList was made non-null above, so the forced unwrap holds here.
            if (mCityList?.isNotEmpty()!!) {
                haveResultView()
            } else {
                noResultView()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops both the horizontal progress bar and the pull-to-refresh spinner, whichever started
     * the load.
     */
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
        // Respond to the action bar's Up/Home button
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean = true

    /**
     * Does not call super; hiding the keyboard, finishing and the slide-out animation serve Back,
     * Up, Cancel and Ok alike.
     */
    override fun onBackPressed() {
        Util.hideKeyboard(this@SelectCityActivity, currentFocus)

        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Runs on request failure: shows the message and rebuilds with an empty list, so the empty
     * view appears and both spinners stop.
     */
    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)
        mCityList = ArrayList<City>()
        setupRecyclerView()
    }

    private fun getCityListWS() {
        // Hidden again by haveResultView or noResultView once setupRecyclerView runs after success
        // or error.
        progressBarHorizontal.visibility = View.VISIBLE

        CityWebClient().getCitiesByRegion(this, mRegion!!.id, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(response: DataResponse) {
                // Both fields point to the same response list; later filtering assigns a new list
                // to mCityList only.
                mCityList = response.cityList
                mCityListTemp = response.cityList
                setupRecyclerView()
                // A query still in the search box filters the new list, as typing it does.
                val query = findViewById<EditText>(R.id.tvSearch).text
                // Builds a fresh watcher just to run its filtering on the kept query, so a refresh
                // does not drop the user's search.
                if (query.isNotEmpty()) addListener().onTextChanged(query, 0, 0, query.length)
            }

            override fun onError(message: String) {
                showError(message)
            }

        })

    }

    companion object {
        const val EXTRA_REGION_OBJ = "extraRegionObj"
        const val EXTRA_SELECTED_CITY_OBJ = "extraSelectedCityObj"
    }



}
