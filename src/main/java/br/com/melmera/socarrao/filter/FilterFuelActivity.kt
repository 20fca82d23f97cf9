/*
 * Shows a checkable list of fuels fetched from a web service and saves the chosen fuel ids into
 * the app's current vehicle search filter. onCreate checks the network, binds views, reads the
 * stored filter and starts the request. Both success and error end in setupRecyclerView, which
 * rebuilds the adapter, checks fuels already selected and wires a click listener that toggles ids
 * in mFuelSelectedList. The Clear and Ok buttons write that list back through
 * App.setCurrentFilter, and swipe-to-refresh repeats the request.
 */
package br.com.melmera.socarrao.filter

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Fuel
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.AccessoryWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import com.google.firebase.crashlytics.FirebaseCrashlytics

class FilterFuelActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    val TAG = javaClass.simpleName

    lateinit var mAdapter: RecyclerViewGenericFilterAdapter<Fuel>

    lateinit var layoutContent: RelativeLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var includeEmptyList: View
    lateinit var recyclerViewAccessories: RecyclerView
    lateinit var textViewBtnFilterClear: TextView
    lateinit var textViewBtnFilterOk: TextView
    lateinit var toolbar: Toolbar
    /**
     * Nullable because it takes whatever the response returns; setupRecyclerView swaps a null for
     * an empty list before building the adapter.
     */
    var mFuelList: List<Fuel>? = ArrayList()

    lateinit var mVehicleSearchFilter: VehicleSearchFilter
    /**
     * Fuel ids currently chosen on this screen; item clicks change it, and it reaches the stored
     * filter only when Clear or Ok is pressed.
     */
    var mFuelSelectedList: MutableList<Int> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_fuel)

        // When offline, onCreate returns here after the dialog, so no views are bound and no
        // request is sent.
        if (!NetworkUtil.hasInternetConnection(this)) {   //Check connection with the network...
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }

        toolbar = findViewById(R.id.toolbar)
        layoutContent = findViewById(R.id.layoutContent)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerViewAccessories = findViewById(R.id.recyclerViewAccessories)
        progressBarHorizontal = findViewById(R.id.progressBarHorizontal)
        includeEmptyList = findViewById(R.id.includeEmptyList)
        textViewBtnFilterClear = findViewById(R.id.textViewBtnFilterClear)
        textViewBtnFilterOk = findViewById(R.id.textViewBtnFilterOk)

        this.setSupportActionBar(toolbar)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setTitle(getString(R.string.title_screen_filter_fuel))

        textViewBtnFilterClear.setOnClickListener(this)
        textViewBtnFilterOk.setOnClickListener(this)

        mVehicleSearchFilter = App.getCurrentFilter(this)
        // Starting from the filter's stored ids makes fuels picked on an earlier visit appear
        // checked once the list loads.
        mFuelSelectedList = mVehicleSearchFilter.fuelList

        setupSwipeRefresh()

        getAccessoriesWS()

    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        getAccessoriesWS()
    }

    override fun onClick(v: View?) {
        if (v == textViewBtnFilterClear) {
            // Clear replaces the selection with a new empty list, persists it at once, unchecks
            // every loaded fuel and rebuilds the list so the checkmarks disappear.
            mFuelSelectedList = ArrayList()
            mVehicleSearchFilter.fuelList = mFuelSelectedList
            App.setCurrentFilter(this, mVehicleSearchFilter)
            for (acc in mFuelList!!) {
                acc.isChecked = false
            }
            setupRecyclerView()

            Util.showShortToastMessage(this, getString(R.string.filter_msg_cleaned))

        } else if (v == textViewBtnFilterOk) {
            // Ok persists the current selection, then closes the screen with the same slide
            // animation used for back.
            mVehicleSearchFilter.fuelList = mFuelSelectedList
            App.setCurrentFilter(this, mVehicleSearchFilter)
            onBackPressed()
        }
    }

    private fun setupRecyclerView() {
        try {
            val layoutManager = LinearLayoutManager(this)
            recyclerViewAccessories.layoutManager = layoutManager
            recyclerViewAccessories.setHasFixedSize(false)

            if (mFuelList == null) {
                mFuelList = ArrayList()
            }

            // mark the fuels already selected in the current filter
            for (fuelId in mFuelSelectedList) {
                // Each selected id is compared with every fuel. For example, selected [3] with
                // fuels of ids 1 and 3 checks only fuel 3. This loop only sets flags to true, so
                // unchecking depends on the Clear loop or the click toggle.
                val id = fuelId.toInt()
                for (f in mFuelList!!) {
                    if (id == f.id) {
                        f.isChecked = true
                    }
                }
            }

            // A new adapter and listener are created on every call, so each refresh, error or
            // clear redraws the whole list.
            mAdapter = RecyclerViewGenericFilterAdapter(this, mFuelList!!)
            recyclerViewAccessories.adapter = mAdapter

            mAdapter.setOnItemClickListener(object: IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    try {
                        val fuel: Fuel = mAdapter.getItem(position)
                        val id: Int = fuel.id
                        // Only fuels with a positive id can join the selection; others just show a
                        // toast.
                        if (id > 0) {
                            // Toggling adds or removes the id. For example, clicking unchecked
                            // fuel 5 appends 5, and a second click calls remove(5). Because the
                            // list holds Int values, remove(5) deletes the value 5, not the
                            // element at index 5.
                            fuel.isChecked = !fuel.isChecked
                            if (fuel.isChecked) {
                                mFuelSelectedList.add(fuel.id)
                            } else {
                                mFuelSelectedList.remove(fuel.id)
                            }
                            Log.d(TAG, "Selecionados: $mFuelSelectedList - ${mFuelSelectedList.size}")
                            mAdapter.notifyItemChanged(position)
                        } else {
                            Util.showShortToastMessage(this@FilterFuelActivity, getString(R.string.filter_error_add_option_to_filter))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

            // Both result views hide the progress bar and stop the refresh spinner; they differ
            // only in showing the empty-list layout.
            if (mFuelList != null && mFuelList!!.size > 0) {
                haveResultView()
            } else {
                noResultView()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    private fun haveResultView() {
        Util.hideKeyboard(this, currentFocus)
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.GONE
    }

    private fun noResultView() {
        Util.hideKeyboard(this, currentFocus)
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Returning true without inflating anything leaves the toolbar with just the up arrow handled
     * below.
     */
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
     * Emptying the list before rebuilding makes setupRecyclerView fall into noResultView, so the
     * empty layout replaces stale items.
     */
    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)
        mFuelList = ArrayList()
        setupRecyclerView()
    }

    //region WebService
    private fun getAccessoriesWS() {
        // The progress bar shown here is hidden again only by haveResultView or noResultView,
        // reached through setupRecyclerView on either callback.
        progressBarHorizontal.visibility = View.VISIBLE
        AccessoryWebClient().getAccessories(this,2,
            object: ICallbackRequest<DataResponse> {
                // A successful response replaces the whole list, so checked flags are rebuilt from
                // mFuelSelectedList rather than kept from the previous load.
                override fun onSuccess(response: DataResponse) {
                    mFuelList = response.fuelList
                    setupRecyclerView()
                }
                override fun onError(message: String) {
                    showError(message)
                }
            })
    }
    //endregion

}
