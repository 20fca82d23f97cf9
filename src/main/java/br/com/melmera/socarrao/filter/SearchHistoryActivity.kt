/*
 * Shows the saved vehicle searches in a pull-to-refresh list and lets the user rerun or delete any
 * of them. onCreate binds the views and the toolbar, then calls loadSearchHistory. That method
 * reads the list from LocalSearchDao, reverses it and hands it to setupRecyclerView, which builds
 * a fresh adapter and click listener and switches between the list and the empty message. A tap on
 * a row's search button makes that filter current through App and opens the results screen, while
 * a tap on remove deletes the entry and reloads the list.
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
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.search.RecyclerViewSearchAdapter
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.vehicle.SearchVehiclesResultActivity

import com.google.firebase.crashlytics.FirebaseCrashlytics

class SearchHistoryActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {

    //defaults
    val TAG = this.javaClass.simpleName
    lateinit var mVehicleSearchFilter: VehicleSearchFilter
    /**
     * Starts as an empty list, but the DAO may replace it with null, which is why later reads go
     * through ?. or a null check.
     */
    var mSearchList: MutableList<VehicleSearchFilter>? = ArrayList()

    //UI
    lateinit var toolbar: Toolbar
    lateinit var layoutContent: RelativeLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerViewHistory: RecyclerView
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var includeEmptyList: View

    //adapter
    lateinit var mAdapter: RecyclerViewSearchAdapter

    /**
     * Views must be bound before setupSwipeRefresh and loadSearchHistory run, because both use the
     * lateinit view fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_history)

        toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
        layoutContent = findViewById(R.id.layoutContent)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerViewHistory = findViewById(R.id.recyclerViewHistory)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        includeEmptyList = findViewById(socarrao.devmaker.com.br.socarrao.R.id.includeEmptyList)

        this.setSupportActionBar(toolbar)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.title = this.getString(R.string.title_screen_search_history)
        this.mVehicleSearchFilter = App.getCurrentFilter(this)

        setupSwipeRefresh()

        loadSearchHistory()
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    /**
     * Pull-to-refresh reloads the whole list from the DAO and rebuilds the adapter.
     */
    override fun onRefresh() {
        loadSearchHistory()
    }

    /**
     * If the DAO or setup throws, the error is printed and sent to Crashlytics, and the screen
     * keeps whatever it showed before.
     */
    private fun loadSearchHistory() {
        try {
            this.mSearchList = LocalSearchDao.getSearchHistoryList(this)
            // Reversed in place, so the screen shows the entries in the opposite order from the
            // DAO's list, e.g. [A, B, C] is shown as C, B, A.
            this.mSearchList?.reverse()
            setupRecyclerView()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Each call creates a new layout manager, adapter and listener, so a reload after a removal or
     * refresh replaces the old adapter.
     */
    private fun setupRecyclerView() {
        try {
            val layoutManager = LinearLayoutManager(this)
            this.recyclerViewHistory.layoutManager = layoutManager

            this.recyclerViewHistory.setHasFixedSize(false)

            // The adapter takes a non-null list, so a null result becomes an empty list, which
            // then leads to the empty-message view.
            if (mSearchList == null)
                this.mSearchList = ArrayList()

            this.mAdapter =
                RecyclerViewSearchAdapter(
                    this,
                    mSearchList!!
                )
            this.recyclerViewHistory.adapter = mAdapter

            //evento clique
            this.mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                // A single listener serves the whole row, and the clicked child view's id picks
                // the action. Ids not handled here do nothing.
                override fun onItemClick(v: View, position: Int) {
                    try {
                        // The position comes from the adapter, so the item is read from the
                        // adapter, not from mSearchList.
                        val filter = mAdapter.getItem(position) as VehicleSearchFilter

                        when (v.id) {
                            R.id.buttonSearch -> {
                                //seta o filtro buscado
                                App.setCurrentFilter(
                                    this@SearchHistoryActivity,
                                    filter
                                )
                                //redireciona p/ lista de veículos
                                val it = Intent(this@SearchHistoryActivity, SearchVehiclesResultActivity::class.java)
                                this@SearchHistoryActivity.startActivity(it)
                                this@SearchHistoryActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                                // This screen is closed so that Back from the results screen does
                                // not return here.
                                finish()
                            }

                            socarrao.devmaker.com.br.socarrao.R.id.imageViewRemove -> {
                                // Only a successful removal reloads the list. On failure the list
                                // stays as it was and an error toast is shown.
                                if (LocalSearchDao.removeSearchFromHistory(this@SearchHistoryActivity, filter)) {
                                    loadSearchHistory()
                                    Util.showShortToastMessage(this@SearchHistoryActivity, getString(R.string.search_history_msg_remove_success))
                                } else {
                                    Util.showShortToastMessage(this@SearchHistoryActivity, getString(R.string.msg_error_complete_request))
                                }
                            }
                        }//fim when
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }//fim onItemClick
            })

            // The null check is kept even though the list was replaced with an empty one above, so
            // both null and empty show the empty message.
            if (mSearchList == null || mSearchList!!.isEmpty()) {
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
     * Shared cleanup for a loaded list: hides the keyboard and the loading indicators, then hides
     * the empty message.
     */
    private fun haveResultView() {
        //oculta teclado
        Util.hideKeyboard(this, this.currentFocus)
        //esconde o progress loading
        progressBarHorizontal.visibility = View.GONE
        // Stops the pull-to-refresh spinner. Without this, the spinner would keep turning after
        // onRefresh finishes.
        swipeRefreshLayout.isRefreshing = false
        //menssagem pesquisa vazia
        includeEmptyList.visibility = View.GONE
    }

    /**
     * Same cleanup as haveResultView, but shows the empty-list message instead of hiding it.
     */
    private fun noResultView() {
        Util.hideKeyboard(this, this.currentFocus)
        //esconde o progress loading
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        //menssagem pesquisa vazia
        includeEmptyList.visibility = View.VISIBLE
    }

    /**
     * Returns true without adding any items, so the options menu is allowed but stays empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * The toolbar's up arrow is routed through onBackPressed, so it closes the screen with the
     * same slide animation as Back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * finish is called directly instead of super.onBackPressed, and overridePendingTransition then
     * sets the reverse slide for the close.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }
}
