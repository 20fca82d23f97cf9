/*
 * Lets the user pick accessories for the vehicle search filter. On creation it checks the
 * connection, reads the current filter from App and fetches the accessory list through
 * AccessoryWebClient, and it fetches again on each swipe-refresh. Each response goes through
 * setupRecyclerView, and so does each error, as an empty list; that method checks the ids already
 * in mAccessorySelectedList, builds a new adapter and shows or hides the empty-list view. Tapping
 * an item adds or removes its id in mAccessorySelectedList; the clear button empties the list and
 * saves at once, while the OK button writes it back into the filter, saves it with
 * App.setCurrentFilter and closes the screen.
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
import br.com.melmera.socarrao.entity.Accessory
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.AccessoryWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util

import com.google.firebase.crashlytics.FirebaseCrashlytics

class FilterAccessoryActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    val TAG: String = javaClass.simpleName
    /**
     * Holds the accessories from the last response; it is nullable because the response may carry
     * null, which setupRecyclerView then replaces with an empty list.
     */
    var mAccessoryList: List<Accessory>? = ArrayList()
    lateinit var mAdapter: RecyclerViewGenericFilterAdapter<Accessory>
    /**
     * Ids of the chosen accessories; onCreate fills it from the current filter's accessoryList,
     * and it is the list that clear or OK writes back into the filter.
     */
    var mAccessorySelectedList: MutableList<Int> = ArrayList()
    lateinit var mVehicleSearchFilter: VehicleSearchFilter
    lateinit var includeEmptyList: View

    lateinit var toolbar: Toolbar
    lateinit var textViewBtnFilterClear: TextView
    lateinit var textViewBtnFilterOk: TextView

    lateinit var layoutContent: RelativeLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerViewAccessories: RecyclerView
    lateinit var progressBarHorizontal: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_accessory)

        // With no connection the dialog is shown and onCreate returns before any view is bound or
        // the list is requested, so on this path the lateinit fields stay unset.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }

        toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
        layoutContent = findViewById(R.id.layoutContent)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerViewAccessories = findViewById(R.id.recyclerViewAccessories)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        includeEmptyList = findViewById(socarrao.devmaker.com.br.socarrao.R.id.includeEmptyList)
        textViewBtnFilterClear = findViewById(R.id.textViewBtnFilterClear)
        textViewBtnFilterOk = findViewById(R.id.textViewBtnFilterOk)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.title_screen_filter_accessory))

        // Seta a funcionalidade de um clique na view
        textViewBtnFilterClear.setOnClickListener(this)
        textViewBtnFilterOk.setOnClickListener(this)

        // Must run before the list is loaded, because setupRecyclerView takes its check marks from
        // mAccessorySelectedList.
        mVehicleSearchFilter = App.getCurrentFilter(this)
        mAccessorySelectedList = mVehicleSearchFilter.accessoryList

        setupSwipeRefresh()
        getAccessoriesWS()
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    /**
     * The swipe gesture reloads the whole list; haveResultView or noResultView later turns off the
     * refreshing spinner.
     */
    override fun onRefresh() {
        getAccessoriesWS()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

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
     * Both the toolbar up arrow and the OK button end here, so leaving the screen always finishes
     * it with the left-to-right slide.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Replaces the list with an empty one so that setupRecyclerView shows the empty view and stops
     * both progress indicators after the toast.
     */
    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)
        mAccessoryList = ArrayList()
        setupRecyclerView()
    }

    /**
     * The horizontal bar stays visible until a success or an error reaches setupRecyclerView.
     */
    private fun getAccessoriesWS() {
        progressBarHorizontal.visibility = View.VISIBLE

        val mWebClient = AccessoryWebClient()
        mWebClient.getAccessories(this, 0, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(response: DataResponse) {
                mAccessoryList = response.accessoryList
                setupRecyclerView()
            }

            override fun onError(message: String) {
                Log.d(TAG, "onError: $message")
                showError(message)
            }
        })
    }

    // SETUP RECYCLERVIEW
    private fun setupRecyclerView() {
        try {
            val layoutManager = LinearLayoutManager(this)
            recyclerViewAccessories.layoutManager = layoutManager
            recyclerViewAccessories.setHasFixedSize(false)

            if (mAccessoryList == null) {
                mAccessoryList = ArrayList()
            }

            // This loop only sets flags to true; taps and the clear button do the unchecking.
            // Example: selected ids [3, 7] with accessories 1, 3, 5 checks only accessory 3, and
            // id 7 stays selected even though no row shows it.
            for (idSelected in mAccessorySelectedList) {
                for (accessory in mAccessoryList!!) {
                    if (idSelected == accessory.id) {
                        accessory.isChecked = true
                    }
                }
            }
            // A new adapter is built on every load, refresh, error and clear, so the click
            // listener below is attached again each time.
            mAdapter = RecyclerViewGenericFilterAdapter(this, mAccessoryList!!)
            recyclerViewAccessories.adapter = mAdapter

            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    try {
                        val item = mAdapter.getItem(position)
                        val idSelected: Int = item.id

                        // Ids of zero or below can't be picked, and the user gets a toast instead.
                        if (idSelected > 0) {
                            item.isChecked = !item.isChecked

                            if (item.isChecked) {
                                mAccessorySelectedList.add(item.id)
                            } else {
                                // Removes the id by value, not by position, because Kotlin's
                                // remove on a list of Int takes the element.
                                mAccessorySelectedList.remove(item.id)
                            }

                            Log.d(TAG, "Selecionados: " + mAccessorySelectedList + " - " + mAccessorySelectedList.size)
                            // Redraws only the tapped row; the selection is not saved to the
                            // filter until OK or clear.
                            mAdapter.notifyItemChanged(position)
                        } else {
                            Util.showShortToastMessage(this@FilterAccessoryActivity, getString(R.string.filter_error_add_option_to_filter))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
            })

            // Se for uma lista vazia
            if (mAccessoryList == null || mAccessoryList!!.isEmpty()) {
                noResultView()
            } else {
                haveResultView()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Like noResultView, it ends the loading state and hides the keyboard; the two differ only in
     * whether the empty-list view is shown.
     */
    private fun haveResultView() {
        Util.hideKeyboard(this, this.currentFocus)
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.GONE
    }

    private fun noResultView() {
        Util.hideKeyboard(this, this.currentFocus)
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        if (v == textViewBtnFilterClear) {
            // LIMPA OS dados do filtro.
            mAccessorySelectedList = ArrayList()
            // The new empty list is stored in the filter and saved at once, so the clearing holds
            // even if the user then leaves without pressing OK.
            mVehicleSearchFilter.accessoryList = mAccessorySelectedList
            App.setCurrentFilter(this, mVehicleSearchFilter)

            // The flags have to be reset here because setupRecyclerView only ever sets them to
            // true.
            for (accessory in mAccessoryList!!) {
                accessory.isChecked = false
            }

            setupRecyclerView()

            Util.showShortToastMessage(this, getString(R.string.filter_msg_cleaned))
        } else if (v == textViewBtnFilterOk) {
            // SALVA as modificações feitas no filtro.
            mVehicleSearchFilter.accessoryList = mAccessorySelectedList
            // Saves the selection, then closes through onBackPressed with its exit animation.
            App.setCurrentFilter(this, mVehicleSearchFilter)

            onBackPressed()
        }
    }
}
