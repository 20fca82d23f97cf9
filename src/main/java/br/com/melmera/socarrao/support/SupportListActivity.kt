/*
 * Shows the logged-in user's support tickets as a paged list that can be filtered by status.
 * onCreate checks the connection and the stored user, binds the views, wires the adapter and the
 * endless-scroll listener, and then requests page 1. Each response goes through setScreenData,
 * which appends that page to mTicketList and adds a placeholder ticket with id -1 at the end while
 * the server reports more pages. Swipe-to-refresh, a choice in the filter sheet, or an OK result
 * from the create or message screens each reset the page and the list before requesting again.
 * mCurrentPage, hasMoreData and mSelectedStatusId are shared by the scroll listener, the filter
 * handlers and the web callback.
 */
package br.com.melmera.socarrao.support

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.Ticket
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.response.DataResponseTicket
import br.com.melmera.socarrao.filter.RecyclerViewSupportAdapter
import br.com.melmera.socarrao.listener.EndlessRecyclerViewOnScrollListener
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.TicketWebClient
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.Serializable

/**
 * Implements OnRefreshListener so that setupSwipeRefresh can register the activity itself and a
 * pull gesture reaches onRefresh.
 */
class SupportListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    val TAG: String = javaClass.simpleName

    // Request codes
    private val REQUEST_CREATE_TICKET = 1
    /**
     * Both request codes are passed to startActivityForResult and checked again in
     * onActivityResult, where either one with RESULT_OK reloads the list.
     */
    private val REQUEST_TICKET_MESSAGES = 2

    // View
    lateinit var toolbar: Toolbar
    lateinit var layoutContent: RelativeLayout

    lateinit var textViewStatusName: TextView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerViewTicket: RecyclerView
    lateinit var progressBarHorizontal: ProgressBar
    /**
     * Empty-state view. It is shown by noResultView, or by setScreenData when neither the response
     * nor the current list holds any tickets.
     */
    lateinit var includeEmptyList: View

    // Adapters
    lateinit var mAdapter: RecyclerViewSupportAdapter

    // Misc
    var mSelectedStatusId = 0
    /**
     * Label shown in textViewStatusName. Each filter handler assigns it before calling
     * applyFilter, because checkBottomDialogFilterItems reads it.
     */
    lateinit var mSelectedStatusName: String
    /**
     * One-based page sent to the server. The scroll listener increments it, the reset paths set it
     * back to 1, and onError steps it back after a failed later page.
     */
    private var mCurrentPage = 1
    /**
     * True when the last response reported more pages than mCurrentPage. It gates both onLoadMore
     * and the footer placeholder.
     */
    private var hasMoreData = false
    /**
     * Set to true by the first response whose list is not empty. Reloads and filter changes leave
     * it unchanged.
     */
    private var isLoaded = false
    lateinit var buttonOpenTicket: Button

    // Object
    var mUserData: UserData? = null

    /**
     * Backing list handed to the adapter. reloadList and applyFilter replace it with a new
     * ArrayList, so the page-1 path in setScreenData rebuilds the adapter around the current
     * object.
     */
    var mTicketList: MutableList<Ticket> = ArrayList()


    /**
     * Init activity list
     *
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_support_list)

        val context: Context = this

        // Without a connection, a dialog is shown and onCreate returns before any view is bound or
        // any request is made.
        if (!NetworkUtil.hasInternetConnection(context)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }

        mUserData = LocalUserDao.getUser(context)
        // Both the user data and its id must be present, because getTicketListWS force-unwraps
        // that id on every request.
        if (mUserData == null || mUserData?.user?.id == null) {
            Util.showShortToastMessage(context, getString(R.string.msg_error_not_logged_in))
            finish()
            return
        }

        // The initial label matches the initial mSelectedStatusId of 0, which the filter sheet
        // maps to the "all" entry.
        mSelectedStatusName = getString(R.string.support_status_all)
        toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
        layoutContent = findViewById(R.id.layoutContent)

        textViewStatusName = findViewById(R.id.textViewStatusName)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerViewTicket = findViewById(R.id.recyclerViewTicket)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        includeEmptyList = findViewById(socarrao.devmaker.com.br.socarrao.R.id.includeEmptyList)
        buttonOpenTicket = findViewById(R.id.buttonOpenTicket)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_screen_support)

        // A ticket created here comes back through onActivityResult, and an OK result there
        // triggers reloadList.
        buttonOpenTicket.setOnClickListener {
            val intent = Intent(this, CreateTicketActivity::class.java)
            startActivityForResult(intent, REQUEST_CREATE_TICKET)
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        }

        // Swipe refresh and the RecyclerView must be set up before the first request, since its
        // callback uses the adapter and the refresh indicator.
        setupSwipeRefresh()
        setupRecyclerView()

        getTicketListWS(mSelectedStatusId)
    }

    /**
     * Setup swipe refresh layout listener
     */
    private fun setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    /**
     * Swipetorrefresh - reload data
     */
    override fun onRefresh() {
        reloadList()
    }

    /**
     * Reload Data
     */
    private fun reloadList() {
        // Page 1 with a fresh list makes setScreenData rebuild the adapter instead of appending to
        // the old data.
        mCurrentPage = 1
        mTicketList = ArrayList()
        getTicketListWS(mSelectedStatusId)
    }

    /**
     * Setup RecyclerView list items
     */
    private fun setupRecyclerView() {
        try {
            val linearLayoutManager = LinearLayoutManager(this)
            recyclerViewTicket.layoutManager = linearLayoutManager
            recyclerViewTicket.setHasFixedSize(false)

            if (mTicketList == null)
                mTicketList = ArrayList()

            mAdapter = RecyclerViewSupportAdapter(this, mTicketList)
            recyclerViewTicket.adapter = mAdapter

            // setScreenData calls this method again on every page-1 load. Clearing first stops
            // listeners from stacking, since each extra listener would increment mCurrentPage once
            // more per scroll.
            recyclerViewTicket.clearOnScrollListeners()
            recyclerViewTicket.addOnScrollListener(object : EndlessRecyclerViewOnScrollListener(linearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    // The listener's own page argument is ignored, and the activity advances its
                    // counter only when the last response allowed it. Example: pages = 3 and
                    // current = 1 gives hasMoreData true, so a scroll to the end requests page 2.
                    if (hasMoreData) {
                        mCurrentPage++
                        getTicketListWS(mSelectedStatusId)
                    }
                }
            })

            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    try {
                        val ticket = mAdapter.getItem(position) as Ticket
                        val intent = Intent(this@SupportListActivity, TicketMessageActivity::class.java)
                        // The clicked ticket is sent under the key "extraTicketObj". A return with
                        // RESULT_OK reloads the list.
                        intent.putExtra("extraTicketObj", ticket as Serializable)
                        startActivityForResult(intent, REQUEST_TICKET_MESSAGES)
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

            // On the first call from onCreate the list is still empty, so the empty view shows
            // until the first response replaces it.
            if (!mTicketList.isNullOrEmpty())
                haveResultView()
            else
                noResultView()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Reload data when return from CreateTicketActivity or TicketMessageActivity
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult - requestCode: $requestCode - resultCode: $resultCode")
        try {
            // Any other request code, or a cancelled result, leaves the current list untouched.
            if ((requestCode == REQUEST_CREATE_TICKET) || (requestCode == REQUEST_TICKET_MESSAGES)) {
                if (resultCode == RESULT_OK) {
                    reloadList()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
        }
    }

    /**
     * Set Data in recyclerview and view condition
     */
    private fun setScreenData(list: List<Ticket>?) {
        try {
            // The empty view is hidden first and shown again below only if nothing is left to
            // display.
            includeEmptyList.visibility = View.GONE

            if (!mTicketList.isNullOrEmpty()) {
                val pos = mTicketList.size - 1
                //remove footer progress bar
                if (mTicketList[pos].id == -1) {
                    mTicketList.removeAt(mTicketList.size - 1)
                    mAdapter.notifyItemRemoved(mTicketList.size)
                }
            } else {
                mTicketList = ArrayList()
            }

            // An empty or null page adds nothing. The empty view appears only if the list as a
            // whole is also empty.
            if ((list != null) && (list.size > 0)) {
                mTicketList.addAll(list)
                //add progreess bar
                if (hasMoreData) {
                    val objTicket = Ticket()
                    objTicket.id = -1
                    mTicketList.add(objTicket)
                }
            } else {
                if (mTicketList.isNullOrEmpty()) includeEmptyList.visibility = View.VISIBLE
            }

            // After a reset, mTicketList is a new object, so the adapter and scroll listener are
            // rebuilt around it. Later pages only notify the existing adapter.
            if (mCurrentPage == 1)
                setupRecyclerView()

            mAdapter.notifyDataSetChanged()

            if (!mTicketList.isNullOrEmpty())
                haveResultView()
            else
                noResultView()

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * When has results, hide no result layout and progress bar
     */
    private fun haveResultView() {
        // Also used when the list is first set up. It clears both the horizontal bar and the swipe
        // indicator that a request may have started.
        Util.hideKeyboard(this, currentFocus)
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.GONE
    }

    /**
     * When has not results, show no results list and hide progress bar
     */
    private fun noResultView() {
        Util.hideKeyboard(this, currentFocus)
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.VISIBLE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.actions_filter, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled items return true. Anything else falls through to the superclass.
        return when (item.itemId) {
            R.id.action_filter -> {
                showBottomFilterDialog()
                true
            }
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Show options to filter list data
     */
    private fun showBottomFilterDialog() {
        try {
            val bottomSheetDialog = BottomSheetDialog(this)
            val sheetView = layoutInflater.inflate(R.layout.bottom_sheet_support_filter, null)
            bottomSheetDialog.setContentView(sheetView)
            bottomSheetDialog.show()

            //components
            val linearLayoutBottomSheet = sheetView.findViewById<View>(R.id.linearLayoutBottomSheet) as LinearLayout
            val textViewAll = sheetView.findViewById<View>(R.id.textViewAll) as TextView
            val textViewOpened = sheetView.findViewById<View>(R.id.textViewOpened) as TextView
            val textViewPending = sheetView.findViewById<View>(R.id.textViewPending) as TextView
            val textViewResolved = sheetView.findViewById<View>(R.id.textViewResolved) as TextView

            //init menu
            val textViewTemp = when (mSelectedStatusId) {
                1 -> textViewPending
                2 -> textViewOpened
                3 -> textViewResolved
                else -> textViewAll
            }

            // Marks the active filter and refreshes the status label before the user picks
            // anything.
            checkBottomDialogFilterItems(linearLayoutBottomSheet, textViewTemp)

            textViewAll.setOnClickListener {
                mSelectedStatusName = getString(R.string.support_status_all)
                applyFilter(linearLayoutBottomSheet, textViewAll, 0)
                bottomSheetDialog.dismiss()
            }

            textViewOpened.setOnClickListener {
                mSelectedStatusName = getString(R.string.support_status_opened)
                applyFilter(linearLayoutBottomSheet, textViewOpened, 2)
                bottomSheetDialog.dismiss()
            }

            textViewPending.setOnClickListener {
                mSelectedStatusName = getString(R.string.support_status_pending)
                applyFilter(linearLayoutBottomSheet, textViewPending, 1)
                bottomSheetDialog.dismiss()
            }

            textViewResolved.setOnClickListener {
                mSelectedStatusName = getString(R.string.support_status_resolved)
                applyFilter(linearLayoutBottomSheet, textViewResolved, 3)
                bottomSheetDialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
        }
    }

    /**
     * Apply filter
     *
     * @param bottomSheet
     * @param textView
     * @param status
     */
    private fun applyFilter(bottomSheet: LinearLayout, textView: TextView, status: Int) {
        try {
            checkBottomDialogFilterItems(bottomSheet, textView)

            // The list and page are reset and the status is stored before the request, because
            // getTicketListWS and its callback read mCurrentPage, and later scroll loads read
            // mSelectedStatusId.
            mTicketList = ArrayList()
            mCurrentPage = 1
            mSelectedStatusId = status
            getTicketListWS(status)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Check type of visualization in bottom menu
     *
     * @param linearLayout
     * @param textView
     */
    private fun checkBottomDialogFilterItems(linearLayout: LinearLayout, textView: TextView) {
        try {
            //set labels
            textViewStatusName.text = mSelectedStatusName
            //clear all
            val size: Int = linearLayout.childCount
            val tag = getString(R.string.label_tag_filter)
            for (i in 0 until size) {
                val v: View = linearLayout.getChildAt(i)
                if ((v is TextView) && (v.tag == tag)) {
                    v.setCompoundDrawables(null, null, null, null)
                }
            }
            //checked
            val checkImage = R.drawable.ic_svg_check
            // The check icon goes in the end (right) slot of the chosen entry, at its intrinsic
            // size.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, checkImage, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Close screen
     */
    override fun onBackPressed() {
        // Closes with the reverse of the slide-in animation used when screens are opened from
        // here. The toolbar's up button also routes here.
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Show generic error message
     *
     * @param msg
     */
    fun showError(msg: String) {
        // Leaves the list and the empty view as they are, and only stops both loading indicators.
        Util.showShortToastMessage(this, msg)
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Get Ticket WS Request
     */
    private fun getTicketListWS(status: Int) {
        // Hidden again by haveResultView, noResultView or showError, depending on the outcome.
        progressBarHorizontal.visibility = View.VISIBLE

        // Requests 10 tickets per page for the stored user at mCurrentPage with the given status.
        // The force-unwrap relies on the guard in onCreate.
        TicketWebClient().getTicketList(this, mUserData?.user?.id!!, mCurrentPage, 10, status, object : ICallbackRequest<DataResponseTicket> {
            override fun onSuccess(response: DataResponseTicket) {
                val list = response.ticketList

                if (!isLoaded && (!list.isNullOrEmpty())) isLoaded = true

                Log.d(TAG, "Current Page: $mCurrentPage")
                Log.d(TAG, "Total Page: ${response.pages}")

                // Example: pages = 4 with mCurrentPage = 4 gives false, so scrolling stops and no
                // placeholder is added.
                hasMoreData = (response.pages > mCurrentPage)
                setScreenData(list)
            }

            override fun onError(message: String) {
                // Undoes the increment from onLoadMore so that the next scroll retries the same
                // page. Example: page 3 fails, the counter returns to 2, and the next load asks
                // for 3 again.
                if (mCurrentPage > 1) mCurrentPage--
                showError(message)
            }
        })
    }

}
