/*
 * Loads fuels from a web service into a searchable, pull-to-refresh list and returns the one the
 * user picks to the caller. onCreate checks connectivity, reads any preselected fuel from the
 * intent, binds the views and starts the request. onSuccess stores the response both as the shown
 * list and as a full copy, and setupRecyclerView rebuilds the adapter from the shown list on every
 * call. Typing filters the full copy into the shown list, tapping a row makes it the selection,
 * and the OK button sends that selection back as an extra.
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
import br.com.melmera.socarrao.entity.Fuel
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.AccessoryWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.utils.containsAnywhere

import java.util.Locale

class SelectFuelActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    lateinit var layoutContent: RelativeLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var includeEmptyList: View
    lateinit var textViewBtnCancel: TextView
    lateinit var textViewBtnOk: TextView

    /**
     * List the adapter shows; the search filter and showError replace it, so it can be a subset of
     * the full list.
     */
    private var mFuelList : List<Fuel>? = ArrayList()
    /**
     * Full response list and the source of every filter; only onSuccess writes it, so filtering
     * never loses items.
     */
    private var mFuelListTemp : List<Fuel>? = ArrayList()
    /**
     * Starts as a default Fuel; check marks are restored only when its id is above zero, and OK
     * returns it even if no row was tapped.
     */
    private var mSelectedFuel : Fuel? = Fuel()

    lateinit var mAdapter: RecyclerViewGenericSelectOptionAdapter<Fuel>

    val TAG: String = javaClass.simpleName

    companion object {
        /**
         * Same key for the incoming preselection and for the outgoing result extra.
         */
        const val EXTRA_SELECTED_FUEL_OBJ = "extraSelectedFuelObj"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_option_search)
        // Returns before any view is bound or any request is made, so nothing below runs while
        // offline.
        if(!NetworkUtil.hasInternetConnection(this)){
            NetworkUtil.showDialogNotConected(this@SelectFuelActivity, false, true)
            return
        }
        if(intent.extras != null && intent.hasExtra(EXTRA_SELECTED_FUEL_OBJ)){
            mSelectedFuel = intent.getSerializableExtra(EXTRA_SELECTED_FUEL_OBJ) as Fuel
        }
        layoutContent = findViewById(R.id.layoutContent)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        includeEmptyList = findViewById(socarrao.devmaker.com.br.socarrao.R.id.includeEmptyList)
        textViewBtnCancel = findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewBtnCancel)
        textViewBtnOk = findViewById(R.id.textViewBtnOk)
        val tvSearch = findViewById<EditText>(R.id.tvSearch)
        tvSearch.hint = getString(R.string.title_screen_create_ad_select_fuel)
        textViewBtnCancel.setOnClickListener(this)
        textViewBtnOk.setOnClickListener(this)
        // Views must be bound before this and before getFuelListWS, which sets the progress bar's
        // visibility.
        setupSwipeRefresh()

        getFuelListWS()

        findViewById<EditText>(R.id.tvSearch).addTextChangedListener(addListener())
        // Clearing the text fires onTextChanged with an empty string, which restores the full list
        // and the search icon.
        findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
            findViewById<EditText>(R.id.tvSearch).setText("")
            Util.hideKeyboard(this@SelectFuelActivity, currentFocus)
        }
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { onBackPressed() }

        Util.hideKeyboard(this, currentFocus)
    }
    private fun addListener():TextWatcher{
        return object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty query shows the whole list again.
                if (s.isEmpty()){
                    mFuelList = mFuelListTemp
                    this@SelectFuelActivity.setupRecyclerView()
                    findViewById<ImageButton>(R.id.btnClose).setImageDrawable(ContextCompat.getDrawable(this@SelectFuelActivity, R.drawable.ic_svg_search_input))
                }else {
                    findViewById<ImageButton>(R.id.btnClose).setImageDrawable(ContextCompat.getDrawable(this@SelectFuelActivity, R.drawable.ic_svg_close))
                    // Always filter the full list so that deleting characters widens the result again
                    if (!mFuelListTemp.isNullOrEmpty()) {
                        // Both sides are uppercased with the default locale, so "gas" and "GAS"
                        // give the same result. Items whose name is "" are left out. If the full
                        // list is empty, the shown list is left as it was.
                        mFuelList = mFuelListTemp!!.filter { fuel: Fuel ->
                            fuel.name != "" && fuel.name!!.uppercase(Locale.getDefault()).containsAnywhere(s.toString().uppercase(
                                Locale.getDefault()))
                        }
                        this@SelectFuelActivity.setupRecyclerView()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        }
    }

    private fun setupSwipeRefresh(){
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefreshLayout.setOnRefreshListener(this)
    }
    /**
     * A pull reloads from the server, and onSuccess resets both lists.
     */
    override fun onRefresh() {
        getFuelListWS()
    }
    override fun onClick(v: View?) {
        // Compares view references, so only the two bound buttons act here.
        if (v == textViewBtnCancel){
            setResult(Activity.RESULT_CANCELED)
            onBackPressed()
        }else if (v == textViewBtnOk){
            val data = Intent()
            data.putExtra(EXTRA_SELECTED_FUEL_OBJ, mSelectedFuel)
            setResult(Activity.RESULT_OK, data)
            onBackPressed()
        }
    }

    /**
     * Builds a new layout manager and adapter on each call.
     */
    private fun setupRecyclerView(){
        try {
            val linearLayoutManager = LinearLayoutManager(this)
            recyclerView.layoutManager = linearLayoutManager
            recyclerView.setHasFixedSize(false)
            // Checking the count first keeps repeated calls from stacking dividers.
            if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(Util.getDividerList(this, recyclerView, linearLayoutManager))

            if (mFuelList == null) mFuelList = ArrayList()

            // The adapter is new, so check marks are recomputed from the selection. For example,
            // with a selected id of 3 and rows with ids 1, 2 and 3, only the third row is checked.
            if (mSelectedFuel != null && mSelectedFuel!!.id > 0) {
                for (fuel in mFuelList!!) {
                    fuel.isChecked = fuel.id == mSelectedFuel!!.id
                }
            }

            mAdapter = RecyclerViewGenericSelectOptionAdapter(this, mFuelList!!)
            recyclerView.adapter = mAdapter

            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    try {
                        // The position refers to mFuelList as it was when this adapter was built.
                        val obj: Fuel = mAdapter.getItem(position)
                        mSelectedFuel = obj
                        Log.d(TAG, "mSelectedFuel: " + obj.name)
                        // Single choice: the tapped row is checked and every other shown row is
                        // cleared. The Fuel objects are shared with the full list, so the marks
                        // survive a filter change.
                        for (fuel in mFuelList!!) {
                            fuel.isChecked = fuel.id == mSelectedFuel!!.id
                        }
                        mAdapter.notifyDataSetChanged()
                        Util.hideKeyboard(this@SelectFuelActivity, currentFocus)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            })
            // Both branches hide the progress bar and stop the refresh spinner. The only
            // difference is whether the empty-list view is shown.
            if (mFuelList != null && mFuelList!!.isNotEmpty()) {
                haveResultView()
            } else {
                noResultView()
            }
        }catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun haveResultView(){
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.GONE
    }
    private fun noResultView(){
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.VISIBLE
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Leaving this way sets no result, so the caller gets the activity's default, RESULT_CANCELED,
     * unless onClick set one first.
     */
    override fun onBackPressed() {
        Util.hideKeyboard(this, currentFocus)
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Clears only the shown list, so the empty view appears while the full copy is kept.
     */
    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)
        mFuelList = ArrayList()
        setupRecyclerView()
    }

    private fun getFuelListWS() {
        // Stays visible until setupRecyclerView reaches haveResultView or noResultView.
        progressBarHorizontal.visibility = View.VISIBLE
        AccessoryWebClient().getAccessories(this@SelectFuelActivity, 2, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(response: DataResponse) {
                // Both fields point to the same list object. Filtering builds a new list, so the
                // full copy stays intact.
                mFuelList = response.fuelList
                mFuelListTemp  = response.fuelList
                setupRecyclerView()
                // A query still in the search box filters the new list, as typing it does.
                val query = findViewById<EditText>(R.id.tvSearch).text
                // Calls onTextChanged on a fresh watcher directly instead of waiting for an edit.
                // This reapplies the current query to the refreshed data.
                if (query.isNotEmpty()) addListener().onTextChanged(query, 0, 0, query.length)
            }

            override fun onError(message: String) {
                showError(message)
            }
        })
    }
}
