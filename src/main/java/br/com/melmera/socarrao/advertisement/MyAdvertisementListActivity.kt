/*
 * Shows the signed-in user's own vehicle advertisements in a refreshable list, with a status
 * filter chosen from a bottom sheet. Loading always goes through getMyAdvertisementsWS, which asks
 * AdvertisementWebClient for the user's ads at the current mSelectedStatus and, on success or
 * error, stores the list in mMyVehicleList and rebuilds the adapter in setupRecyclerView.
 * Swipe-to-refresh, filter choices and OK results from the edit and photo screens all clear the
 * list and run that same request again. mSelectedStatus is shared state: the filter sets it, and
 * every later reload reuses it.
 */
package br.com.melmera.socarrao.advertisement

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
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
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap1Activity
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.filter.RecyclerViewAdvertisementAdapter
import br.com.melmera.socarrao.rest.webservice.AdvertisementWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.support.SupportListActivity
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.vehicle.VehicleViewActivity

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics

class MyAdvertisementListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Uses the simple name of the runtime class, so the log lines from onActivityResult are tagged
     * with it.
     */
    val TAG = this::class.java.simpleName
    /**
     * The two request codes must differ so onActivityResult can tell which screen returned,
     * although both currently lead to the same reload.
     */
    private val REQUEST_EDIT_AD = 1
    private val REQUEST_EDIT_PHOTOS = 2

    lateinit var toolbar: Toolbar
    lateinit var layoutContent: RelativeLayout
    lateinit var mAdapter: RecyclerViewAdvertisementAdapter
    /**
     * Stays nullable because a successful response without a vehicle list stores null here.
     * setupRecyclerView replaces null with an empty list before building the adapter.
     */
    var mMyVehicleList: MutableList<Vehicle>? = ArrayList()
    var mUserData: UserData? = null
    /**
     * Status sent to the server and used to pick the checked filter item: -1 for all, 0 for
     * waiting payment, 1 for active and 2 for inactive. It starts as -1, so the first load asks
     * for every status.
     */
    var mSelectedStatus: Int = -1

    // view
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var textViewCountItens: TextView
    lateinit var recyclerViewAds: RecyclerView
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var includeEmptyList: View
    lateinit var textViewBtnSupport: View


    /**
     * Sets up the screen and starts the first load, but only after two checks that can stop
     * everything before any view is bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_advertisement_list)

        val context = this

        // With no connection, the offline dialog is shown and onCreate returns early. No view is
        // looked up and no request is made.
        if (!NetworkUtil.hasInternetConnection(context)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }

        // The local user is read once here, and every later request takes its user id from this
        // field. If no user is found, a toast is shown and the screen closes.
        mUserData = LocalUserDao.getUser(context)
        if (mUserData == null) {
            Util.showShortToastMessage(context, getString(R.string.msg_error_not_logged_in))
            finish()
            return
        }

        // Init view
        toolbar = findViewById(R.id.toolbar)
        layoutContent = findViewById(R.id.layoutContent)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        textViewCountItens = findViewById(R.id.textViewCountItens)
        recyclerViewAds = findViewById(R.id.recyclerViewAds)
        progressBarHorizontal = findViewById(R.id.progressBarHorizontal)
        includeEmptyList = findViewById(R.id.includeEmptyList)
        textViewBtnSupport = findViewById(R.id.textViewBtnSupport)

        // Setting Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_screen_my_advertisements)

        // The counter stays hidden until the first successful response fills it in.
        textViewCountItens.visibility = View.GONE

        textViewBtnSupport.setOnClickListener {
            startActivity(Intent(this@MyAdvertisementListActivity, SupportListActivity::class.java))
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        }

        setupSwipeRefresh()
        getMyAdvertisementsWS(mSelectedStatus)
    }

    private fun setupSwipeRefresh() {
        //Setup refresh listener which triggers new data loading
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    /**
     * Drops the current items and repeats the request with the filter already chosen, so pulling
     * down keeps the selected status.
     */
    override fun onRefresh() {
        mMyVehicleList = ArrayList()
        getMyAdvertisementsWS(mSelectedStatus)
    }

    /**
     * Builds a new adapter on every call, from whatever mMyVehicleList holds at that moment. That
     * is how new data reaches the screen. It ends by choosing between the results view and the
     * empty view.
     */
    private fun setupRecyclerView() {
        try {
            val context = this
            val manager = LinearLayoutManager(context)
            recyclerViewAds.layoutManager = manager
            recyclerViewAds.setHasFixedSize(false)

            if (mMyVehicleList == null) mMyVehicleList = ArrayList()

            mAdapter = RecyclerViewAdvertisementAdapter(context, mMyVehicleList!!)
            recyclerViewAds.adapter = mAdapter
            // One listener serves the whole row. The id of the clicked child view picks the
            // action, and clicks on any other id do nothing.
            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    try {
                        val vehicle: Vehicle = mAdapter.getItem(position) as Vehicle

                        when (v.id) {
                            R.id.linearLayoutBtnEdit -> {
                                val intent = Intent(this@MyAdvertisementListActivity, CreateAdSetp1Activity::class.java)
                                intent.putExtra("extraVehicleObj", vehicle)
                                // Started for a result so that an OK return triggers a reload in
                                // onActivityResult.
                                startActivityForResult(intent, REQUEST_EDIT_AD)
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                            }

                            R.id.imageViewPhoto -> {
                                val intent = Intent(this@MyAdvertisementListActivity, PhotoGalleryActivity::class.java)
                                intent.putExtra("extraVehicleId", vehicle.vehicleId)
                                intent.putExtra("extraVehicleObj", vehicle)
                                startActivityForResult(intent, REQUEST_EDIT_PHOTOS)
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                            }

                            R.id.buttonShowAd -> {
                                val intent = Intent(this@MyAdvertisementListActivity, VehicleViewActivity::class.java)
                                intent.putExtra("extraVehicleObj", vehicle)
                                // Opening the public view is a plain start, because it never
                                // triggers a reload.
                                startActivity(intent)
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                            }

                            R.id.buttonShare -> {
                                Util.shareWith(this@MyAdvertisementListActivity, "http://www.carmarket.example/veiculos/detalhes/${vehicle.vehicleId}")
                            }
                        }
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                        Util.showShortToastMessage(baseContext, getString(R.string.msg_error_complete_request))
                    }
                }
            })

            // Both paths hide the progress bar and stop the refresh spinner. Only the visibility
            // of the empty-list include differs.
            if (mMyVehicleList != null && mMyVehicleList!!.isNotEmpty()) {
                haveResultView()
            } else {
                noResultView()
            }

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(baseContext, getString(R.string.msg_error_complete_request))
        }
    }

    /**
     * Called after every finished load, whether it came from the first load, a refresh or a filter
     * change, to clear the loading indicators.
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

    /**
     * Reloads only when the edit or photo screen reports RESULT_OK. Any other result, such as the
     * user backing out, keeps the list as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult - requestCode: $requestCode - resultCode: $resultCode")

        try {
            if ((requestCode == REQUEST_EDIT_AD || requestCode == REQUEST_EDIT_PHOTOS) && resultCode == Activity.RESULT_OK) {
                // The order matters. Rebuilding with the empty list first calls noResultView,
                // which hides the progress bar. getMyAdvertisementsWS then makes the bar visible
                // again, so it stays on while the request runs.
                mMyVehicleList = ArrayList()
                setupRecyclerView()
                getMyAdvertisementsWS(mSelectedStatus)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(baseContext, getString(R.string.msg_error_complete_request))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.actions_filter, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_filter -> {
                showBottomFilterDialog()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Inflates the filter sheet, shows it, marks the current status and wires one listener per
     * option. Each listener applies its status and then closes the sheet.
     */
    private fun showBottomFilterDialog() {
        try {
            val bottomSheetDialog = BottomSheetDialog(this)

            val view = layoutInflater.inflate(R.layout.bottom_sheet_my_ads_filter, null)
            bottomSheetDialog.setContentView(view)
            bottomSheetDialog.show()

            val linearLayoutBottomSheet = view.findViewById<LinearLayout>(R.id.linearLayoutBottomSheet)
            val textViewAll = view.findViewById<TextView>(R.id.textViewAll)
            val textViewActive = view.findViewById<TextView>(R.id.textViewActive)
            val textViewPending = view.findViewById<TextView>(R.id.textViewPending)
            val textViewInactive = view.findViewById<TextView>(R.id.textViewInactive)

            // Status: 0 = waiting payment, 1 = active, 2 = inactive, -1 = all
            when (mSelectedStatus) {
                0 -> checkBottomDialogFilterItems(linearLayoutBottomSheet, textViewPending)
                1 -> checkBottomDialogFilterItems(linearLayoutBottomSheet, textViewActive)
                2 -> checkBottomDialogFilterItems(linearLayoutBottomSheet, textViewInactive)
                else -> checkBottomDialogFilterItems(linearLayoutBottomSheet, textViewAll)
            }

            textViewAll.setOnClickListener {
                applyFilter(linearLayoutBottomSheet, textViewAll, -1)
                bottomSheetDialog.dismiss()
            }

            textViewActive.setOnClickListener {
                applyFilter(linearLayoutBottomSheet, textViewActive, 1)
                bottomSheetDialog.dismiss()
            }

            textViewPending.setOnClickListener {
                applyFilter(linearLayoutBottomSheet, textViewPending, 0)
                bottomSheetDialog.dismiss()
            }

            textViewInactive.setOnClickListener {
                applyFilter(linearLayoutBottomSheet, textViewInactive, 2)
                bottomSheetDialog.dismiss()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
        }
    }

    /**
     * Moves the check mark, clears the items and saves the new status before the request. Later
     * refreshes and edit results then reload with this filter.
     */
    private fun applyFilter(bottomSheet: LinearLayout, textView: TextView, status: Int) {
        try {
            checkBottomDialogFilterItems(bottomSheet, textView)

            mMyVehicleList = ArrayList()
            mSelectedStatus = status
            getMyAdvertisementsWS(mSelectedStatus)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(baseContext, getString(R.string.msg_error_complete_request))
        }
    }

    /**
     * Keeps a single check mark in the sheet. Only TextView children whose tag equals the
     * filter-tag string are cleared, so children without that tag keep their drawables.
     */
    private fun checkBottomDialogFilterItems(layout: LinearLayout, textView: TextView) {

        try {
            // Remove all items marked
            val childCount = layout.childCount
            val tagFilter = getString(R.string.label_tag_filter)

            for (i in 0 until childCount) {
                val v = layout.getChildAt(i)

                if (v is TextView) {
                    if (v.tag == tagFilter) {
                        // Passing null for all four sides removes the check icon from that item.
                        v.setCompoundDrawables(null, null, null, null)
                    }
                }
            }

            // Set new Item Selected
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_svg_check, 0)

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(baseContext, getString(R.string.msg_error_complete_request))
        }
    }

    /**
     * Closes the screen with the reverse of the slide animation used when opening other screens
     * from here.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Shows the message and rebuilds the list. After onError empties the list, this brings up the
     * empty view and clears the loading indicators.
     */
    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)
        setupRecyclerView()
    }

    /**
     * Needs both the user and the user's id. If either is missing, only an error toast is shown:
     * no progress bar and no request.
     */
    private fun getMyAdvertisementsWS(status: Int) {

        if (mUserData?.user == null || mUserData?.user?.id == null) {
            Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
            return
        }

        progressBarHorizontal.visibility = View.VISIBLE

        val client = AdvertisementWebClient()
        // The status is passed through unchanged, so -1 asks for every status and 0, 1 or 2 ask
        // for one.
        client.getMyAdvertisements(this, mUserData?.user?.id!!, status, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(response: DataResponse) {

                // The response list is copied into a mutable list and reversed, so the server's
                // order is flipped. For example, [A, B, C] is shown as C, B, A. If the response
                // has no list, the field becomes null.
                mMyVehicleList = response.vehicleList?.toMutableList()
                if (mMyVehicleList != null) {
                    mMyVehicleList!!.reverse()
                }

                // Builds the label that goes with the counter. For example, status 1 with 3
                // vehicles formats the counter string with 3 and the "active" label. An unexpected
                // status gets an empty label, and a null list counts as 0.
                val filterLabel = when (status) {
                    -1 -> getString(R.string.label_advertisements)
                    0 -> getString(R.string.advertisement_status_waiting_payment)
                    1 -> getString(R.string.advertisement_status_active)
                    2 -> getString(R.string.advertisement_status_inactive)
                    else -> ""
                }

                textViewCountItens.visibility = View.VISIBLE
                textViewCountItens.text = getString(R.string.advertisement_counter_list, mMyVehicleList?.size ?: 0, filterLabel)

                setupRecyclerView()
            }

            // A failed request empties the list instead of keeping the earlier items, so the
            // screen shows the empty state next to the error message.
            override fun onError(message: String) {
                mMyVehicleList = ArrayList()
                showError(message)
            }

        })
    }
}
