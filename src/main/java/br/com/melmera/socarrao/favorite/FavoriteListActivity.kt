/*
 * Shows the logged-in user's favorite vehicles in a paged list that grows as the user scrolls,
 * with pages fetched through FavoriteWebClient. onCreate checks the connection and the stored
 * user, binds the views, then calls setupRecyclerView, setupSwipeRefresh and getFavoritesWS, in
 * that order. Each successful page response sets hasMoreData and hands the vehicles to
 * setScreenData. setScreenData keeps mFavoriteList and the adapter in step, including a trailing
 * placeholder row with vehicleId -1 while more pages exist. Pull-to-refresh restarts from page 1,
 * and the buttons on each row open chat, messages, the vehicle screen, the dialer or WhatsApp, or
 * remove the favorite.
 */
package br.com.melmera.socarrao.favorite

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.chat.ChatActivity
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.entity.response.DataResponseFavorite
import br.com.melmera.socarrao.listener.EndlessRecyclerViewOnScrollListener
import br.com.melmera.socarrao.message.MessageActivity
import br.com.melmera.socarrao.rest.webservice.FavoriteWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.AnalyticsUtil
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.vehicle.VehicleViewActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics

class FavoriteListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {

    lateinit var toolbar: Toolbar
    lateinit var layoutContent: RelativeLayout
    lateinit var recyclerView: RecyclerView
    lateinit var mAdapter: RecyclerViewFavoriteAdapter
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var includeEmptyList: View

    /**
     * One-based page number sent to the server; onLoadMore raises it before a request, onError
     * lowers it again (never below 1), and onRefresh resets it to 1.
     */
    private var mCurrentPage = 1
    /**
     * Backing list for the adapter; it can end with a placeholder Vehicle whose vehicleId is -1,
     * marking the loading row while more pages remain.
     */
    private var mFavoriteList: MutableList<Vehicle>? = mutableListOf()
    private var mUserData: UserData? = null

    private var isLoaded = false
    /**
     * Set from each response as pages > mCurrentPage; it gates both onLoadMore and the placeholder
     * row.
     */
    private var hasMoreData = false

    val TAG: String = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite_list)

        // When offline, the dialog is shown and onCreate returns before any view is bound or any
        // request is made.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }

        // getFavoritesWS and postRemoveFavoriteWS read mUserData with !!, so the screen closes
        // here when no user is stored.
        mUserData = LocalUserDao.getUser(this)
        if (mUserData == null) {
            Util.showShortToastMessage(
                this,
                getString(R.string.msg_error_not_logged_in)
            )
            finish()
            return
        }

        toolbar = findViewById(R.id.toolbar)
        layoutContent = findViewById(R.id.layoutContent)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        progressBarHorizontal = findViewById(R.id.progressBarHorizontal)
        includeEmptyList = findViewById(R.id.includeEmptyList)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_screen_favorites)

        setupRecyclerView()
        setupSwipeRefresh()
        getFavoritesWS()
    }


    /**
     * Runs from onCreate and again from setScreenData on every page-1 load, building a new layout
     * manager and adapter over the current mFavoriteList each time; any exception is printed and
     * sent to Crashlytics instead of crashing the screen.
     */
    private fun setupRecyclerView() {

        try {
            //vertical
            val linearLayoutManager = LinearLayoutManager(this)
            recyclerView.layoutManager = linearLayoutManager
            recyclerView.setHasFixedSize(false)

            // The adapter takes a non-null list, so a null field is replaced with an empty one
            // first.
            if (mFavoriteList == null) mFavoriteList = mutableListOf()
            mAdapter = RecyclerViewFavoriteAdapter(this, mFavoriteList!!)
            recyclerView.adapter = mAdapter

            //Attempt load more scroll evento
            recyclerView.clearOnScrollListeners()
            // Because this method runs again on each page-1 load, the old scroll listeners are
            // cleared just above so only one endless listener asks for pages.
            recyclerView.addOnScrollListener(object : EndlessRecyclerViewOnScrollListener(linearLayoutManager) {
                    override fun onLoadMore(
                        page: Int,
                        totalItemsCount: Int,
                        view: RecyclerView
                    ) {

                        // The page argument is ignored; mCurrentPage is the only counter, and
                        // nothing is requested once the last response reported no further pages.
                        if (hasMoreData) {
                            mCurrentPage++
                            getFavoritesWS()
                        }
                    }
                })

            // The handler switches on the id of the clicked child view; any other id, the row
            // itself included, falls to the else branch and opens the vehicle screen.
            mAdapter.setOnItemClickListener(IMyOnItemClickListener { v, position ->

                val vehicle = mAdapter.getItem(position) as Vehicle

                when (v.id) {
                    R.id.imageViewFavorite -> {
                        // Removal happens only on the Yes button, with the position taken at click
                        // time passed on to postRemoveFavoriteWS.
                        AlertDialog.Builder(this)
                            .setTitle(getString(R.string.dialog_title_confirmation))
                            .setMessage(getString(R.string.dialog_confirm_remove_favorite))
                            .setPositiveButton(
                                getString(R.string.btn_yes),
                                DialogInterface.OnClickListener { dialog, _ ->
                                    postRemoveFavoriteWS(vehicle, position)
                                    dialog.dismiss()
                                }).setNegativeButton(getString(R.string.btn_no), null).show()

                    }
                    R.id.buttonChat -> {
                        val intent = Intent(this, ChatActivity::class.java)
                        // The chat, message and vehicle screens all receive the vehicle under the
                        // same "extraVehicleObj" key.
                        intent.putExtra("extraVehicleObj", vehicle)
                        startActivity(intent)
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                    }
                    R.id.buttonMessage -> {
                        val intent = Intent(this, MessageActivity::class.java)
                        intent.putExtra("extraVehicleObj", vehicle)
                        startActivity(intent)
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                        // Lead statistics use code 3 for a message, 4 for a phone tap and 5 for
                        // opening the vehicle; the chat and WhatsApp branches send none.
                        AnalyticsUtil.sendStatisticLead(this, 3, vehicle.resellerId, vehicle.vehicleId)
                    }
                    R.id.buttonPhone -> {
                        val vehiclePhoneList = vehicle.vehiclePhoneList
                        if (!vehiclePhoneList.isNullOrEmpty()) {
                            //Always get first phone number
                            Util.dialPhoneNumber(this, vehiclePhoneList[0])
                        } else {
                            Util.showShortToastMessage(
                                this,
                                getString(R.string.search_result_phone_not_found)
                            )
                        }
                        // The phone lead is sent even when no number was found and only the toast
                        // was shown.
                        AnalyticsUtil.sendStatisticLead(this, 4, vehicle.resellerId, vehicle.vehicleId)

                    }
                    R.id.buttonWhatsApp -> {

                        val whatsAppNumber = vehicle.whatsAppNumber
                        if (!whatsAppNumber.isNullOrEmpty()) {

                            // The vehicle's detail link is built from its vehicleId and passed as
                            // the format argument of the WhatsApp message string.
                            val link = "http://www.vehicles.example/veiculos/detalhes/" + vehicle.vehicleId
                            val message = getString(R.string.vehicle_whatsapp_message_to_send, link)

                            Util.openWhatsApp(this, whatsAppNumber, message)
                        } else {
                            Util.showShortToastMessage(this, getString(R.string.search_result_whatsapp_not_found))
                        }
                    }
                    else -> {
                        val intent = Intent(this, VehicleViewActivity::class.java)
                        intent.putExtra("extraVehicleObj", vehicle)
                        startActivity(intent)
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                        AnalyticsUtil.sendStatisticLead(this, 5, vehicle.resellerId, vehicle.vehicleId)
                    }
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    /**
     * Merges one page into mFavoriteList. Example: 10 vehicles plus placeholder, and page 2
     * returns 10 with pages = 2. The placeholder is removed (size 10, notifyItemRemoved(10)), the
     * 10 are appended (size 20), and since hasMoreData is now false no new placeholder is added.
     */
    private fun setScreenData(list: List<Vehicle>?) {

        try {

            // The empty view is hidden up front and shown again only when the merged list ends up
            // empty.
            includeEmptyList.visibility = View.GONE

            if (mFavoriteList.isNullOrEmpty()) {
                mFavoriteList = mutableListOf()
            } else {
                //Verify if end loading cell is present
                if (mFavoriteList!![mFavoriteList!!.size - 1].vehicleId == -1) {
                    mFavoriteList!!.removeAt(mFavoriteList!!.size - 1)
                    // After removeAt the new size equals the placeholder's old index, so that is
                    // the position reported as removed.
                    mAdapter.notifyItemRemoved(mFavoriteList!!.size)
                }
            }

            if (list != null && list.size > 0) {

                mFavoriteList!!.addAll(list)

                // Add end loading cell if have more data
                if (hasMoreData) {
                    val vehicle = Vehicle()
                    vehicle.vehicleId = -1
                    mFavoriteList!!.add(vehicle)
                }
            } else {
                // An empty page only switches to the empty state when nothing was already listed;
                // a later empty page keeps the existing rows.
                if (mFavoriteList.isNullOrEmpty()) {
                    recyclerView.visibility = View.GONE
                    includeEmptyList.visibility = View.VISIBLE
                }
            }

            // On page 1 (first load or refresh) mFavoriteList may be a new instance created by
            // onRefresh or by the block above, so the adapter is rebuilt over it.
            if (mCurrentPage == 1) {
                setupRecyclerView()
            }

            // A full refresh follows because rows were removed, appended and maybe re-added as a
            // placeholder in one pass.
            mAdapter.notifyDataSetChanged()

            if (!mFavoriteList.isNullOrEmpty()) {
                haveResultView()
            } else {
                noResultView()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun setupSwipeRefresh() {
        val colors = intArrayOf(R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefreshLayout.setColorSchemeResources(*colors)
        // The activity is the refresh listener, so a pull calls onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    //Action executed when user dragged down the list
    override fun onRefresh() {
        // Only page and list are reset here; the adapter keeps its old list until the page-1
        // response rebuilds it in setScreenData.
        mCurrentPage = 1
        mFavoriteList = mutableListOf()
        getFavoritesWS()
    }

    /**
     * Shared end state after a load with rows: keyboard hidden, progress bar and refresh spinner
     * stopped, list shown.
     */
    private fun haveResultView() {
        Util.hideKeyboard(this, currentFocus)
        progressBarHorizontal.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.GONE
    }

    private fun noResultView() {
        Util.hideKeyboard(this, currentFocus)
        progressBarHorizontal.visibility = View.GONE
        recyclerView.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.VISIBLE
    }


    /**
     * No menu items are inflated; the Up arrow handled below comes from the action bar.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up is routed through onBackPressed so it closes the screen with the same reverse
            // transition.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }

    override fun onBackPressed() {
        finish()
        // These are the reverse of the in_from_right/out_to_left animations used when this screen
        // opens others.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }


    /**
     * Besides the toast, this stops the progress bar and spinner, keeping the list if it has rows,
     * or else showing the empty state.
     */
    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)
        if (!mFavoriteList.isNullOrEmpty()) {
            haveResultView()
        } else {
            noResultView()
        }
    }

    private fun getFavoritesWS() {

        // The progress bar shown here is hidden by haveResultView or noResultView once the
        // response or error arrives.
        progressBarHorizontal.visibility = View.VISIBLE
        // The !! on the user id throws if the stored user has no user or id; onCreate only checks
        // that mUserData is not null.
        FavoriteWebClient().getFavoriteList(this, mUserData?.user?.id!!, mCurrentPage,
            object : ICallbackRequest<DataResponse> {
                override fun onSuccess(response: DataResponse) {

                    val vehicleList: List<Vehicle>? = response.vehicleList

                    if (!isLoaded && !vehicleList.isNullOrEmpty()) {
                        isLoaded = true
                    }

                    Log.d(TAG, "Current Page: $mCurrentPage")
                    Log.d(TAG, "Total Page: ${response.pages}")

                    // Example: pages = 3 with mCurrentPage = 2 gives true; with mCurrentPage = 3
                    // it gives false and scrolling stops requesting.
                    hasMoreData = (response.pages > mCurrentPage)

                    setScreenData(vehicleList)
                }

                override fun onError(message: String) {
                    // Undoes the increment made in onLoadMore, so the next scroll asks for the
                    // same page again.
                    if (mCurrentPage > 1) mCurrentPage--
                    showError(message)
                }
            })
    }

    /**
     * The row is deleted locally only after the server confirms the removal; on error the list is
     * left unchanged.
     */
    fun postRemoveFavoriteWS(vehicle: Vehicle, position: Int) {

        FavoriteWebClient().postRemoveFavorite(
            this, vehicle.vehicleId, mUserData?.user?.id!!,
            object : ICallbackRequest<DataResponseFavorite> {
                override fun onSuccess(response: DataResponseFavorite) {
                    try {
                        Util.showShortToastMessage(
                            this@FavoriteListActivity,
                            getString(R.string.favorite_msg_success_remove)
                        )
                        mFavoriteList?.removeAt(position)

                        // When no rows remain, the empty state replaces the item-removed
                        // animation.
                        if (mFavoriteList!!.size <= 0) {
                            noResultView()
                        } else {
                            mAdapter.notifyItemRemoved(position)
                        }
                    } catch (e: Exception) {
                        // Failures here are only printed, not reported to Crashlytics as in
                        // setupRecyclerView and setScreenData.
                        e.printStackTrace()
                    }
                }

                override fun onError(message: String) {
                    Util.showShortToastMessage(this@FavoriteListActivity, message)
                }
            })
    }
}
