/*
 * Shows the signed-in user's saved vehicle searches in a pull-to-refresh list and lets each entry
 * be rerun or deleted. onCreate binds the views, reads the local user and the current filter, then
 * calls loadSavedSearch. loadSavedSearch reads the list through LocalSearchDao, reverses it and
 * hands it to setupRecyclerView, which builds a new adapter and switches between the list and the
 * empty-state view. Swipe refresh and a successful removal both go back through the same load
 * path. Running a search stores the chosen filter with App.setCurrentFilter before opening the
 * results screen and closing this one.
 */
package br.com.melmera.socarrao.filter

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalSearchDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.search.RecyclerViewSearchAdapter
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.vehicle.SearchVehiclesResultActivity

import com.google.firebase.crashlytics.FirebaseCrashlytics

class SavedSearchActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {

    lateinit var layoutContent: RelativeLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerViewSaved: RecyclerView
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var toolbar: Toolbar
    lateinit var mAdapter: RecyclerViewSearchAdapter
    lateinit var includeEmptyList: View
    lateinit var mVehicleSearchFilter: VehicleSearchFilter

    var mUserData: UserData? = null
    val TAG: String = this.javaClass.simpleName
    /**
     * Can become null when the DAO returns null; setupRecyclerView swaps in an empty list before
     * building the adapter.
     */
    var mSearchList: MutableList<VehicleSearchFilter>? = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved_search)

        // May be null; the null-safe chains below then pass a null user id to LocalSearchDao.
        mUserData = LocalUserDao.getUser(this)

        // Some view ids live in the legacy package's R class
        toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
        layoutContent = findViewById(R.id.layoutContent)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerViewSaved = findViewById(R.id.recyclerViewSaved)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        includeEmptyList = findViewById(socarrao.devmaker.com.br.socarrao.R.id.includeEmptyList)

        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = getString(R.string.title_screen_saved_search)
        }

        mVehicleSearchFilter = App.getCurrentFilter(this)

        setupSwipeRefresh()
        loadSavedSearch()
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    /**
     * Runs when the user pulls down the list; haveResultView or noResultView later clears the
     * refreshing spinner.
     */
    override fun onRefresh() {
        loadSavedSearch()
    }

    /**
     * Any exception is printed and reported to Crashlytics, and the adapter already on screen
     * stays in place.
     */
    private fun loadSavedSearch() {
        try {
            mSearchList = LocalSearchDao.getSavedSearchList(this, mUserData?.user?.id)
            // Newest saved searches first
            mSearchList?.reverse()
            setupRecyclerView()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Builds a new layout manager and adapter on every call instead of updating the old adapter,
     * so clicks always resolve positions against the list that was just loaded.
     */
    private fun setupRecyclerView() {
        try {
            val linearLayoutManager = LinearLayoutManager(this)
            recyclerViewSaved.layoutManager = linearLayoutManager
            recyclerViewSaved.setHasFixedSize(false)

            if (mSearchList == null) {
                mSearchList = ArrayList()
            }

            mAdapter = RecyclerViewSearchAdapter(this, mSearchList!!)
            recyclerViewSaved.adapter = mAdapter

            // One listener serves the whole row; v.id tells which child view was tapped.
            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {

                    try {
                        // A wrong item type throws ClassCastException here, which the catch below
                        // logs and reports.
                        val vehicleSearchFilter = mAdapter.getItem(position) as VehicleSearchFilter

                        when (v.id) {
                            R.id.buttonSearch -> {

                                // The results screen is started with an intent that carries no
                                // extras, so the chosen filter reaches it only through App's
                                // current filter, which must be set first.
                                App.setCurrentFilter(this@SavedSearchActivity, vehicleSearchFilter)

                                val intent = Intent(this@SavedSearchActivity, SearchVehiclesResultActivity::class.java)
                                startActivity(intent)
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                                // Finishing takes this screen off the back stack, so going back
                                // from the results does not return to the saved list.
                                finish()
                            }
                            socarrao.devmaker.com.br.socarrao.R.id.imageViewRemove -> {

                                // On success the list is reloaded from storage so the rows and the
                                // empty state reflect the removal; on failure a generic error is
                                // shown and the list is left as it was.
                                if (LocalSearchDao.removeSearchFromSaved(this@SavedSearchActivity, mUserData?.user?.id, vehicleSearchFilter)) {
                                    loadSavedSearch()
                                    Util.showShortToastMessage(this@SavedSearchActivity, getString(R.string.saved_search_msg_remove_success))
                                } else {
                                    Util.showShortToastMessage(this@SavedSearchActivity, getString(R.string.msg_error_complete_request))
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
            })

            // The list is never null at this point because of the swap above, so an empty result
            // shows includeEmptyList.
            if (mSearchList != null && !mSearchList!!.isEmpty()) {
                haveResultView()
            } else {
                noResultView()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Like noResultView, this hides the keyboard and the progress bar and stops refreshing; the
     * two differ only in hiding the empty-state view.
     */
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
     * Closes with a left-to-right slide, the reverse of the animation used when opening the
     * results screen.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Returns true without inflating any menu, so the toolbar shows only the up button.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

}
