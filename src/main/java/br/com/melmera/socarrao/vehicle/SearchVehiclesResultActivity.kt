/*
 * Shows the vehicles that match the current search filter as a paged list, either for a general
 * search or for one reseller whose details appear above the results. onCreate reads the launch
 * extras into the shared VehicleSearchFilter and builds the adapter. It then either loads the
 * reseller through getResellerWS, which chains into getSearchVehiclesWS, or calls
 * getSearchVehiclesWS directly. Search responses go through setScreenData, which appends the page
 * to mVehicleList and keeps a trailing loading placeholder while more pages exist. Endless
 * scrolling, swipe refresh and the sort sheet all change mVehicleSearchFilter.page or order and
 * call getSearchVehiclesWS again. The first non-empty response also saves the search to history
 * and fills the result header.
 */
package br.com.melmera.socarrao.vehicle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.SplashActivity
import br.com.melmera.socarrao.SuperActivityButtons
import br.com.melmera.socarrao.calculateFinancing.CalculateActivity
import br.com.melmera.socarrao.dao.LocalFavoriteDao
import br.com.melmera.socarrao.dao.LocalNotificationDao
import br.com.melmera.socarrao.dao.LocalSearchDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.Notification
import br.com.melmera.socarrao.entity.Reseller
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.listener.EndlessRecyclerViewOnScrollListener
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.ResellerWebClient
import br.com.melmera.socarrao.rest.webservice.VehicleWebClient
import br.com.melmera.socarrao.search.AdvancedSearchActivity
import br.com.melmera.socarrao.utils.AnalyticsUtil
import br.com.melmera.socarrao.utils.FirebaseAnalyticsUtils
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.picasso.Picasso
import java.io.Serializable
import java.util.ArrayList

/**
 * Acts as its own swipe-to-refresh listener, so onRefresh restarts the search from page one.
 */
class SearchVehiclesResultActivity : SuperActivityButtons(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for AdvancedSearchActivity, checked first in onActivityResult so it is told
     * apart from REQUEST_LOGIN.
     */
    private val REQUEST_ADVANCED_SEARCH = 2

    val TAG: String = javaClass.simpleName
    /**
     * Rebuilt by every setupRecyclerView call, so code that touches the adapter must run after
     * setupRecyclerView has been called at least once in onCreate.
     */
    lateinit var mAdapter: RecyclerViewSearchVehicleResultAdapter
    /**
     * Assigned only in onCreateOptionsMenu; loadResellerInfo hides this item and mActionOrder, so
     * it relies on the menu already being created.
     */
    lateinit var mActionFilter: MenuItem
    lateinit var mActionOrder: MenuItem
    private var mUserData: UserData? = null

    private var mReseller: Reseller? = null
    /**
     * Holds the loaded vehicles plus non-vehicle entries: an empty Vehicle inserted for the
     * banner, and a trailing Vehicle with vehicleId -1 while more pages exist. Replaced with a new
     * list on refresh and on reorder.
     */
    var mVehicleList: MutableList<Vehicle>? = ArrayList()
    /**
     * A value above zero switches the screen to reseller mode; 0 or a missing extra means a plain
     * search.
     */
    private var mResellerId: Int? = 0
    /**
     * Set from each response as pages > page and read by onLoadMore and setScreenData; forced to
     * false on any error so scrolling stops asking for more.
     */
    private var hasMoreData: Boolean = false
    /**
     * Mirrors the card type stored through App ("list" or anything else, which means grid) and is
     * passed to each new adapter.
     */
    private var isLayoutList: Boolean = true
    /**
     * Never reset in this class, so history saving and the header fill in getSearchVehiclesWS run
     * for the first non-empty response only, even after a refresh or reorder.
     */
    private var isLoaded = false
    /**
     * Highest page already retried after a failed request; 0 means nothing has been retried since
     * the last refresh.
     */
    private var lastPageToRetry: Int = 0
    /**
     * True when the activity was opened with the "search" extra; onBackPressed then starts
     * SplashActivity before finishing.
     */
    private var isFromPush: Boolean = false
    /**
     * Search text from the launch intent; when not empty it becomes the filter's
     * notificationSearch.
     */
    private var searchFilterParam: String? = ""
    /**
     * Shared request state: page and order are changed in place by scrolling, refresh and sorting
     * before each call to getSearchVehiclesWS, and the filter is written back through
     * App.setCurrentFilter after reordering or saving to history.
     */
    lateinit var mVehicleSearchFilter: VehicleSearchFilter
    /**
     * Cleared once the banner entry has been inserted, so the banner goes into at most one page
     * per activity instance.
     */
    private var addAdMob = true

    // UI
    lateinit var toolbar: Toolbar
    lateinit var linearLayoutResellerInfo: LinearLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var linearLayoutResults: LinearLayout
    lateinit var textViewBtnSaveSearch: TextView
    lateinit var linearLayoutCountResults: LinearLayout
    lateinit var recyclerViewVehicles: RecyclerView
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var includeEmptyList: View
    lateinit var imageViewGrid: ImageView
    lateinit var textViewGrid: TextView
    lateinit var imageViewList: ImageView
    lateinit var textViewList: TextView

    /**
     * Intent extra keys and result codes shared with the screens that start or return to this
     * activity.
     */
    companion object {
        const val EXTRA_RESELLER_ID = "extraResellerId"
        const val EXTRA_SEARCH_FILTER = "extraSearchFilter"
        /**
         * Shares the value 1 with CODE_REQUEST_CLOSE_ACTIVITY; onActivityResult keeps them apart
         * by checking requestCode before resultCode.
         */
        const val REQUEST_LOGIN = 1
        const val CODE_REQUEST_CLOSE_ACTIVITY = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_vehicles_result)

        // Extras are read in order, so the "search" extra replaces a value read from
        // EXTRA_SEARCH_FILTER and also marks the screen as opened from a push.
        val extras = intent.extras

        if (extras != null) {
            if (intent.hasExtra(EXTRA_RESELLER_ID)) {
                mResellerId = intent.getIntExtra(EXTRA_RESELLER_ID, 0)
            }

            if (intent.hasExtra(EXTRA_SEARCH_FILTER)) {
                searchFilterParam = intent.getStringExtra(EXTRA_SEARCH_FILTER)
            }

            if (intent.hasExtra("search")) {
                searchFilterParam = intent.getStringExtra("search")
                isFromPush = true
                Log.d(TAG, "NOTIFICATION SEARCH : $searchFilterParam")
            }

            // The "id" extra is stored as a local notification record; a non-numeric id makes
            // toInt throw, and the catch only records it, so the screen still opens.
            if (intent.hasExtra("id")) {
                try {
                    val extraPushNotificationId = intent.getStringExtra("id")

                    if (!extraPushNotificationId.isNullOrEmpty()) {

                        Log.d(TAG, "EXTRA_PUSH_NOTIFICATION_ID : $extraPushNotificationId")

                        LocalNotificationDao.addNotification(this, Notification(extraPushNotificationId.toInt(), 1))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }

        // Starts from the filter App keeps as current, so page, order and other criteria carry
        // over from the previous screen.
        mVehicleSearchFilter = App.getCurrentFilter(this)

        // A non-empty launch search text is copied into notificationSearch; otherwise
        // notificationSearch is cleared so a value from an earlier push does not stay in the
        // stored filter.
        if (!searchFilterParam.isNullOrEmpty()) {
            mVehicleSearchFilter = App.getCurrentFilter(this)
            mVehicleSearchFilter.notificationSearch = searchFilterParam!!
        } else {
            mVehicleSearchFilter.notificationSearch = ""
        }

        Log.d(TAG, "SEARCH FILTER: ${mVehicleSearchFilter.getSearchUrlWithParams(App.getTokenModel(this))}")

        mUserData = LocalUserDao.getUser(this)
        // Any stored card type other than "list" gives the grid layout.
        isLayoutList = App.getCardTypeSearchResult(this) == "list"

        // UI
        toolbar = findViewById(R.id.toolbar)
        linearLayoutResellerInfo = findViewById(R.id.linearLayoutResellerInfo)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        linearLayoutResults = findViewById(R.id.linearLayoutResults)
        textViewBtnSaveSearch = findViewById(R.id.textViewBtnSaveSearch)
        linearLayoutCountResults = findViewById(R.id.linearLayoutCountResults)
        recyclerViewVehicles = findViewById(R.id.recyclerViewVehicles)
        progressBarHorizontal = findViewById(R.id.progressBarHorizontal)
        includeEmptyList = findViewById(R.id.includeEmptyList)
        imageViewGrid = findViewById(R.id.imageViewGrid)
        textViewGrid = findViewById(R.id.textViewGrid)
        imageViewList = findViewById(R.id.imageViewList)
        textViewList = findViewById(R.id.textViewList)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_screen_search_vehicles_result)
        linearLayoutResults.visibility = View.GONE

        setupSwipeRefresh()

        // Each screen opening starts at page 1, whatever page the stored filter held.
        mVehicleSearchFilter.page = 1
        linearLayoutResellerInfo.visibility = View.GONE

        val mUserDataCurrent = mUserData
        val userCurrent = mUserDataCurrent?.user

        // Save search is offered only to a logged-in user, meaning user data, a user and an id
        // above 0; onActivityResult shows it again after a successful login.
        if (mUserDataCurrent == null || userCurrent == null || userCurrent.id <= 0) {
            textViewBtnSaveSearch.visibility = View.GONE
        }

        // The adapter must exist before any request is sent, because setScreenData and
        // onActivityResult call mAdapter directly.
        setLayoutCardFormat()

        setupRecyclerView()

        // In reseller mode the vehicle search waits until the reseller loads, so the filter
        // carries the resellerId before the first request.
        if (mResellerId != null && mResellerId!! > 0) {
            getResellerWS(mResellerId!!)
        } else {
            getSearchVehiclesWS()
        }
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(
            R.color.colorPrimaryDark,
            R.color.colorAccent
        )
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    /**
     * Resets paging and retry state and starts a fresh list. setScreenData then sees page 1 and
     * calls setupRecyclerView, which builds a new adapter over the new list.
     */
    override fun onRefresh() {
        lastPageToRetry = 0
        mVehicleSearchFilter.page = 1
        mVehicleList = ArrayList()
        getSearchVehiclesWS()
    }

    /**
     * Fills and shows the reseller panel and hides the actions that do not apply to a single
     * reseller: filter, order, save search and the result count. Any exception is recorded and
     * leaves the remaining views as they were.
     */
    private fun loadResellerInfo(reseller: Reseller) {
        try {
            // UI
            val imageViewResellerLogo: ImageView = findViewById(R.id.imageViewResellerLogo)
            val textViewShowHideResellerInfo: TextView = findViewById(R.id.textViewShowHideResellerInfo)
            val linearLayoutContent: LinearLayout = findViewById(R.id.linearLayoutContent)
            val linearLayoutAddress: LinearLayout = findViewById(R.id.linearLayoutAddress)
            val textViewAddress: TextView = findViewById(R.id.textViewAddress)
            val textViewOperationHours: TextView = findViewById(R.id.textViewOperationHours)
            val linearLayoutWhatsApp: LinearLayout = findViewById(R.id.linearLayoutWhatsApp)
            val textViewWhatsApp: TextView = findViewById(R.id.textViewWhatsApp)
            val linearLayoutPhone: LinearLayout = findViewById(R.id.linearLayoutPhone)
            val textViewPhoneHide: TextView = findViewById(R.id.textViewPhoneHide)
            val textViewPhone: TextView = findViewById(R.id.textViewPhone)
            val textViewContactInfo: TextView = findViewById(R.id.textViewContactInfo)
            // ----

            supportActionBar?.title = reseller.name
            mActionFilter.isVisible = false
            mActionOrder.isVisible = false
            textViewBtnSaveSearch.visibility = View.GONE
            linearLayoutCountResults.visibility = View.GONE

            Picasso.get()
                .load(reseller.logoFullUrl)
                .error(R.drawable.no_image_default).into(imageViewResellerLogo)

            // Endereço
            textViewAddress.text = "${reseller.addressDescription} - ${reseller.addressDistrict} \n${reseller.cityName} - ${reseller.state}"
            linearLayoutAddress.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The map opens only when the address text is not empty, but the lead
                    // statistic is sent on every tap.
                    if (!textViewAddress.text.isNullOrEmpty())
                        Util.openMap(this@SearchVehiclesResultActivity, textViewAddress.text.toString())

                    AnalyticsUtil.sendStatisticLead(
                        this@SearchVehiclesResultActivity,
                        7, reseller.id!!, 0
                    )
                }
            })

            // Horário de funcionamento
            textViewOperationHours.text = reseller.operatingHours

            // Set by the WhatsApp or phone branch; when neither number is present, the contact
            // heading is hidden at the end.
            var haveContactInfo = false

            // WhatsApp
            if (!reseller.whatsappNumber.isNullOrEmpty()) {
                haveContactInfo = true
                textViewWhatsApp.text = reseller.whatsappNumber

                textViewWhatsApp.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Util.openWhatsApp(this@SearchVehiclesResultActivity, reseller.whatsappNumber!!, "")
                    }
                })
            } else {
                linearLayoutWhatsApp.visibility = View.GONE
            }

            // Phone
            Log.d(TAG, "reseller.phoneNumber: ${reseller.phoneNumber}")

            val resellerPhoneNumber = reseller.phoneNumber
            if (!resellerPhoneNumber.isNullOrEmpty()) {
                haveContactInfo = true

                // Shows all but the last three characters followed by "...". For example,
                // "11987654321" (11 characters) gives end 8 and displays "11987654...". The full
                // number appears only after a tap.
                val end = resellerPhoneNumber.length - 3
                val phoneHide = resellerPhoneNumber.subSequence(0, end).toString() + "..."
                textViewPhoneHide.text = phoneHide
                textViewPhone.text = reseller.phoneNumber

                // The first tap reveals the full number and records a lead. After that, taps on
                // the visible full number dial it and record a separate lead.
                textViewPhoneHide.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        textViewPhoneHide.visibility = View.GONE
                        textViewPhone.visibility = View.VISIBLE

                        AnalyticsUtil.sendStatisticLead(
                            this@SearchVehiclesResultActivity,
                            2, reseller.id!!, 0
                        )
                    }
                })

                textViewPhone.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Util.dialPhoneNumber(this@SearchVehiclesResultActivity, reseller.phoneNumber)

                        AnalyticsUtil.sendStatisticLead(
                            this@SearchVehiclesResultActivity,
                            4, reseller.id!!, 0
                        )
                    }
                })
            } else {
                linearLayoutPhone.visibility = View.GONE
            }

            // Show/Hide Reseller Info
            textViewShowHideResellerInfo.setOnClickListener(object : View.OnClickListener {
                // The tag holds the toggle state: "0" expands the panel and sets "1"; any other
                // tag, including none, collapses it and sets "0".
                override fun onClick(v: View?) {
                    if ("0" == textViewShowHideResellerInfo.tag) {
                        textViewShowHideResellerInfo.text = getString(R.string.label_hide_info)
                        linearLayoutContent.visibility = View.VISIBLE

                        textViewShowHideResellerInfo.tag = "1"
                    } else {
                        textViewShowHideResellerInfo.text = getString(R.string.label_show_info)
                        linearLayoutContent.visibility = View.GONE

                        textViewShowHideResellerInfo.tag = "0"
                    }
                }
            })

            // The details start collapsed even though the panel itself becomes visible.
            linearLayoutContent.visibility = View.GONE
            linearLayoutResellerInfo.visibility = View.VISIBLE

            if (!haveContactInfo) {
                textViewContactInfo.visibility = View.GONE
            }

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    // Layout Grid/List
    private fun setLayoutCardFormat() {
        // Highlights the active layout option: in list mode the list icon and label get
        // colorIconFilter and the grid ones get black_333, and grid mode swaps them.
        try {
            val colorIconActive = ContextCompat.getColor(this, R.color.colorIconFilter)
            val colorIconDefault = ContextCompat.getColor(this, R.color.black_333)

            imageViewGrid.setColorFilter(if (isLayoutList) colorIconDefault else colorIconActive)
            textViewGrid.setTextColor(if (isLayoutList) colorIconDefault else colorIconActive)

            imageViewList.setColorFilter(if (isLayoutList) colorIconActive else colorIconDefault)
            textViewList.setTextColor(if (isLayoutList) colorIconActive else colorIconDefault)

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Shows the result header for the first non-empty response and wires the layout toggles and
     * the save-search button. Hides save search when the current filter is already a saved search.
     */
    private fun loadResultData(dataResponse: DataResponse) {

        try {
            val linearLayoutShowGrid: LinearLayout = findViewById(R.id.linearLayoutShowGrid)
            val linearLayoutShowList: LinearLayout = findViewById(R.id.linearLayoutShowList)
            val textViewCountResults: TextView = findViewById(R.id.textViewCountResults)
            val textViewSearchTerm: TextView = findViewById(R.id.textViewSearchTerm)

            if (mVehicleSearchFilter.isSavedSearch) {
                textViewBtnSaveSearch.visibility = View.GONE
            }

            linearLayoutResults.visibility = View.VISIBLE

            // The total selects the plural form and is also formatted as the text argument. For
            // example, a total of 1 picks the singular form and 1234 is passed through
            // Util.formatThousand.
            if (dataResponse.total > 0) {
                val total = dataResponse.total

                // Total de ocorrencias.
                if (!Util.isNullOrEmpty(mVehicleSearchFilter.searchTerm)) {
                    textViewCountResults.text = resources.getQuantityString(
                        R.plurals.search_result_label_results_term, total, Util.formatThousand(total)
                    )

                    textViewSearchTerm.text = "\"${mVehicleSearchFilter.searchTerm}\""
                } else {
                    textViewCountResults.text = resources.getQuantityString(
                        R.plurals.search_result_label_results, total, Util.formatThousand(total)
                    )
                    textViewSearchTerm.visibility = View.GONE
                }

            } else {
                textViewCountResults.text = getString(R.string.search_result_no_records_found)
                textViewSearchTerm.visibility = View.GONE
            }

            // Change format - Grid
            linearLayoutShowGrid.setOnClickListener(object: View.OnClickListener {
                // Stores the choice through App so later visits open in the same layout, then
                // rebuilds the adapter because the layout flag is fixed when the adapter is
                // created.
                override fun onClick(view: View) {
                    isLayoutList = false
                    App.setCardTypeSearchResult(this@SearchVehiclesResultActivity, "grid")
                    setLayoutCardFormat()
                    setupRecyclerView()
                }
            })

            // Change format - List
            linearLayoutShowList.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    isLayoutList = true
                    App.setCardTypeSearchResult(this@SearchVehiclesResultActivity, "list")
                    setLayoutCardFormat()
                    setupRecyclerView()
                }
            })

            textViewBtnSaveSearch.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Saves the current filter under the logged-in user id and hides the button on
                    // success; on failure the button stays available for another try.
                    if (LocalSearchDao.addSearchToSaved(this@SearchVehiclesResultActivity, mUserData?.user?.id, mVehicleSearchFilter)) {

                        Util.showShortToastMessage(this@SearchVehiclesResultActivity, getString(R.string.saved_search_msg_save_success))
                        textViewBtnSaveSearch.visibility = View.GONE
                    } else {
                        Util.showShortToastMessage(this@SearchVehiclesResultActivity, getString(R.string.msg_error_complete_request))
                    }
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    // Setup Adapter
    private fun setupRecyclerView() {

        // Builds a new adapter over the current mVehicleList and replaces the endless-scroll and
        // item-click handlers. Runs from onCreate, on a layout switch and whenever page 1 is
        // loaded.
        try {
            Log.d(TAG, "setupRecyclerView")

            val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(this)
            recyclerViewVehicles.layoutManager = linearLayoutManager
            recyclerViewVehicles.setHasFixedSize(false)

            if (mVehicleList == null) {
                mVehicleList = ArrayList()
            }

            mAdapter = RecyclerViewSearchVehicleResultAdapter(this, mVehicleList!!, isLayoutList)
            recyclerViewVehicles.adapter = mAdapter

            // Without clearing, each rebuild would stack another endless listener, and every
            // scroll to the end would then raise the page more than once.
            recyclerViewVehicles.clearOnScrollListeners()
            recyclerViewVehicles.addOnScrollListener(object : EndlessRecyclerViewOnScrollListener(linearLayoutManager) {
                // The listener's page argument is ignored: the filter's own page is raised by one,
                // and only while hasMoreData is true, which also blocks requests after the last
                // page or an error.
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {

                    if (hasMoreData) {
                        mVehicleSearchFilter.page = mVehicleSearchFilter.page + 1
                        getSearchVehiclesWS()
                    }
                }
            })

            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {

                    // The clicked child view's id picks the action; contact buttons go to
                    // pressButton, the financing area opens the calculator, and any other view
                    // opens the vehicle screen.
                    val vehicle = mAdapter.getItem(position) as Vehicle

                    when (v.id) {
                        R.id.buttonMessage -> {
                            pressButton(ButtonType.MESSAGE, vehicle, mUserData)
                        }
                        R.id.buttonPhone -> {
                            pressButton(ButtonType.PHONE, vehicle, mUserData)
                        }
                        R.id.buttonWhatsApp -> {
                            pressButton(ButtonType.WHATSAPP, vehicle, mUserData)
                        }
                        R.id.buttonChat -> {
                            pressButton(ButtonType.CHAT, vehicle, mUserData)
                        }
                        R.id.linearLayoutFinancing -> {
                            val intent = Intent(this@SearchVehiclesResultActivity, CalculateActivity::class.java)
                            intent.putExtra("extraVehicleObj", vehicle as Serializable)
                            startActivity(intent)
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                            FirebaseAnalyticsUtils.logSelectContentCalculateScreen(baseContext)
                        }
                        else -> {
                            val intent = Intent(this@SearchVehiclesResultActivity, VehicleViewActivity::class.java)
                            intent.putExtra("extraVehicleObj", vehicle as Serializable)
                            startActivity(intent)
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                            AnalyticsUtil.sendStatisticLead(this@SearchVehiclesResultActivity, 5, vehicle.resellerId, vehicle.vehicleId)
                        }
                    }
                }
            })

            // Indica que o swipe chegou ao final.
            swipeRefreshLayout.isRefreshing = false

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Configura o conteúdo da lista de veículos.
     * */
    private fun setScreenData(vehicleList: List<Vehicle>?, isErrorOnDisplay: Boolean) {

        // Merges one page into mVehicleList. It drops the trailing loading placeholder from the
        // previous page, appends the new vehicles, and adds a new placeholder when hasMoreData is
        // true, so hasMoreData must already be updated. isErrorOnDisplay keeps the empty-list view
        // hidden when the empty input comes from an error.
        try {
            // Ocultar área de lista vazia.
            includeEmptyList.visibility = View.GONE

            // Configuration ListView
            if (mVehicleList != null && mVehicleList!!.isNotEmpty()) {

                // Quando houver mais dados pra carregar
                if (mVehicleList!![mVehicleList!!.size - 1].vehicleId == -1) {
                    // Remove progress item
                    mVehicleList!!.removeAt(mVehicleList!!.size - 1)
                    // After removeAt, size equals the removed placeholder's index, so this
                    // notifies exactly that position.
                    mAdapter.notifyItemRemoved(mVehicleList!!.size)
                }
            } else {
                // A null or empty list is replaced, so any placeholder or earlier content never
                // carries into a new search.
                mVehicleList = ArrayList()
            }

            if (vehicleList != null && vehicleList.isNotEmpty()) {
                mVehicleList!!.addAll(vehicleList)
                recyclerViewVehicles.visibility = View.VISIBLE

                if (hasMoreData) {
                    // Example: with pages 5 and page 2, hasMoreData is true, so 20 new vehicles
                    // become 21 entries ending in a Vehicle whose vehicleId is -1.
                    val vProgress = Vehicle()
                    // Add progress item
                    vProgress.vehicleId = - 1
                    mVehicleList!!.add(vProgress)
                }
            } else {
                // With an error, an empty page leaves the current list and its visibility
                // unchanged.
                if (!isErrorOnDisplay) {
                    if (mVehicleList == null || mVehicleList!!.isEmpty()) {
                        recyclerViewVehicles.visibility = View.GONE
                        includeEmptyList.visibility = View.VISIBLE
                    }
                }
            }

            mAdapter.notifyDataSetChanged()

            // Page 1 means a new or restarted search, so the adapter is rebuilt over the current
            // list and the scroll listener starts counting again.
            if (mVehicleSearchFilter.page == 1) {
                setupRecyclerView()
            }

            // The final view state depends only on whether the accumulated list has entries, not
            // on this page.
            if (mVehicleList != null && mVehicleList!!.isNotEmpty())
                haveResultView()
            else
                noResultView()

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Ends the loading state after a page with content; also stops the swipe indicator.
     */
    private fun haveResultView() {

        Log.d(TAG, "haveResultView")
        try {
            progressBarHorizontal.visibility = View.GONE
            swipeRefreshLayout.isRefreshing = false

            includeEmptyList.visibility = View.GONE

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Ends the loading state and shows the empty-list view.
     */
    private fun noResultView() {

        Log.d(TAG, "noResultView")
        try {
            progressBarHorizontal.visibility = View.GONE
            swipeRefreshLayout.isRefreshing = false

            includeEmptyList.visibility = View.VISIBLE

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    // region - Menu Actions
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.actions_search_result, menu)

        // Both items are kept so loadResellerInfo can hide them in reseller mode.
        mActionFilter = menu.findItem(R.id.action_filter)
        mActionOrder = menu.findItem(R.id.action_order)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_filter -> {
                // The result code is handled in onActivityResult, where
                // CODE_REQUEST_CLOSE_ACTIVITY closes this screen as well.
                startActivityForResult(Intent(this, AdvancedSearchActivity::class.java), REQUEST_ADVANCED_SEARCH)
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                return true
            }
            R.id.action_order -> {
                showBottomSortDialog()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the sort options and checks the one that matches the filter's current order; any
     * unknown or empty order checks the default option. Each option applies its order, reloads the
     * list and closes the sheet.
     */
    private fun showBottomSortDialog() {

        try {
            val mBottomSheetDialog = BottomSheetDialog(this)
            val view = layoutInflater.inflate(R.layout.bottom_sheet_search_result_sort, null)

            mBottomSheetDialog.setContentView(view)
            // The behavior is taken from the inflated view's parent, the dialog's sheet container,
            // so its state can be set once the dialog is shown.
            val mBehavior = BottomSheetBehavior.from(view.parent as View)
            // Open the sort sheet fully expanded.
            mBottomSheetDialog.setOnShowListener {
                mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            mBottomSheetDialog.show()

            // UI
            val linearLayoutBottomSheet: LinearLayout = view.findViewById(R.id.linearLayoutBottomSheet)
            val textViewDefault: TextView = view.findViewById(R.id.textViewDefault)
            val textViewRecentPlus: TextView = view.findViewById(R.id.textViewRecentPlus)
            val textViewModelPlus: TextView = view.findViewById(R.id.textViewModelPlus)
            val textViewYearPlus: TextView = view.findViewById(R.id.textViewYearPlus)
            val textViewYearMinus: TextView = view.findViewById(R.id.textViewYearMinus)
            val textViewPricePlus: TextView = view.findViewById(R.id.textViewPricePlus)
            val textViewPriceMinus: TextView = view.findViewById(R.id.textViewPriceMinus)
            val textViewMileageMinus: TextView = view.findViewById(R.id.textViewMileageMinus)
            // ----

            var textView = when(mVehicleSearchFilter.order) {
                "recente+" -> textViewRecentPlus
                "modelo+" -> textViewModelPlus
                "ano+" -> textViewYearPlus
                "ano-" -> textViewYearMinus
                "preco+" -> textViewPricePlus
                "preco-" -> textViewPriceMinus
                "km+" -> textViewMileageMinus
                else -> textViewDefault
            }

            // Marks the current order before any click, so the sheet opens showing the active
            // choice.
            checkBottomDialogFilterItems(linearLayoutBottomSheet, textView)

            textViewDefault.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The default option sends an empty order to the request.
                    applyOrderList(linearLayoutBottomSheet, textViewDefault, "")
                    mBottomSheetDialog.dismiss()
                }
            })

            textViewRecentPlus.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    applyOrderList(linearLayoutBottomSheet, textViewRecentPlus, "recente+")
                    mBottomSheetDialog.dismiss()
                }
            })

            textViewModelPlus.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    applyOrderList(linearLayoutBottomSheet, textViewModelPlus, "modelo+")
                    mBottomSheetDialog.dismiss()
                }
            })

            textViewYearPlus.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    applyOrderList(linearLayoutBottomSheet, textViewYearPlus, "ano+")
                    mBottomSheetDialog.dismiss()
                }
            })

            textViewYearMinus.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    applyOrderList(linearLayoutBottomSheet, textViewYearMinus, "ano-")
                    mBottomSheetDialog.dismiss()
                }
            })

            textViewPricePlus.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    applyOrderList(linearLayoutBottomSheet, textViewPricePlus, "preco+")
                    mBottomSheetDialog.dismiss()
                }
            })

            textViewPriceMinus.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    applyOrderList(linearLayoutBottomSheet, textViewPriceMinus, "preco-")
                    mBottomSheetDialog.dismiss()
                }
            })

            textViewMileageMinus.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    applyOrderList(linearLayoutBottomSheet, textViewMileageMinus, "km+")
                    mBottomSheetDialog.dismiss()
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
        }
    }

    /**
     * Switches the order and reloads from page 1 with a fresh list. The filter is stored through
     * App first, so later screens that read the current filter see the new order.
     */
    private fun applyOrderList(linearLayout: LinearLayout, view: TextView, order: String) {
        try {
            checkBottomDialogFilterItems(linearLayout, view)

            // Recarregar listagem com os filtros selecionados.
            mVehicleSearchFilter.order = order
            mVehicleSearchFilter.page = 1

            App.setCurrentFilter(this, mVehicleSearchFilter)

            mVehicleList = ArrayList()
            getSearchVehiclesWS()

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Removes the check icon from every direct child TextView whose tag equals the
     * label_tag_filter string, then puts the check on the end side of the chosen view. Nested
     * views and views with other tags are left alone.
     */
    private fun checkBottomDialogFilterItems(linearLayout: LinearLayout, textView: TextView) {

        try {
            // Add check to item
            val childCount = linearLayout.childCount

            val tagFilter = getString(R.string.label_tag_filter)
            for (i in 0 until childCount) {

                val currentView = linearLayout.getChildAt(i)

                if (currentView is TextView && currentView.tag == tagFilter) {
                    currentView.setCompoundDrawables(null, null, null, null)
                }
            }

            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_svg_check, 0)

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onBackPressed() {
        // A screen opened from a push starts SplashActivity before finishing, so closing it still
        // leads into the app.
        if (isFromPush) {
            val intent = Intent(this, SplashActivity::class.java)
            startActivity(intent)
        }
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    // endregion - Menu Actions

    private fun getPhotoUrl(vehicle: Vehicle?, sizeFrom: String, sizeTo: String): String {
        // Builds a thumbnail URL from the vehicle's base photo URL and the first photo entry
        // passed through Util.changeSizePhoto with the given size codes. Returns an empty string
        // when the vehicle, base URL or photo list is missing or empty, or when an exception
        // occurs.
        try {
            if (vehicle?.vehiclePhotoUrl != null && vehicle.vehiclePhotoList != null && vehicle.vehiclePhotoList!!.size > 0) {
                return vehicle.vehiclePhotoUrl + Util.changeSizePhoto(vehicle.vehiclePhotoList!![0], sizeFrom, sizeTo)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult - requestCode: $requestCode - resultCode: $resultCode")
        try {
            // Advanced search is checked first; because REQUEST_LOGIN and
            // CODE_REQUEST_CLOSE_ACTIVITY share the value 1, only the request code tells the two
            // cases apart.
            if (requestCode == REQUEST_ADVANCED_SEARCH) { // From Advanced Search Screen

                if (resultCode == CODE_REQUEST_CLOSE_ACTIVITY) {
                    finish()
                }
            } else if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {

                // After login the user is reloaded; without a user id above 0 the screen stays as
                // it was.
                val mUserDataCheck = LocalUserDao.getUser(this)   // Load data user.
                mUserData = mUserDataCheck

                if (mUserDataCheck == null || mUserDataCheck.user == null || mUserDataCheck.user!!.id <= 0) {
                    return
                }

                textViewBtnSaveSearch.visibility = View.VISIBLE

                // Recomputes the favorite flag for every entry, including placeholder and banner
                // entries, against the local favorites store, then redraws all rows.
                for (vehicle in mVehicleList!!) {
                    vehicle.isFavorite = LocalFavoriteDao.containsFavorite(this, vehicle.vehicleId)
                }
                mAdapter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
        }
    }

    /**
     * Clears both loading indicators so the screen does not look busy after a failure.
     */
    private fun showError(msg: String) {
        Util.showSnackbar(this, msg)
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * CONSULTA OS LOJISTAS.
     * */
    private fun getResellerWS(resellerId: Int) {
        // Without a connection the request is skipped and the progress bar is not shown.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        } else {
            progressBarHorizontal.visibility = View.VISIBLE

            val webClient = ResellerWebClient()
            webClient.getResellerById(this, resellerId, object : ICallbackRequest<DataResponse> {
                override fun onSuccess(data: DataResponse) {
                    // A null reseller ends the chain here, and no vehicle search is started.
                    mReseller = data.reseller

                    if (mReseller != null) {
                        loadResellerInfo(mReseller!!)
                        mVehicleSearchFilter.resellerId = resellerId
                        getSearchVehiclesWS()
                    }
                }

                override fun onError(message: String) {
                    hasMoreData = false
                    showError(message)
                }
            })
        }
    }

    /**
     * CONSULTA OS VEICULOS PARA OS PARAMETROS PASSADOS.
     * */
    private fun getSearchVehiclesWS() {
        // Without a connection the request is skipped and the swipe indicator stops, leaving the
        // list unchanged.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, false)

            // Indica que o swipe chegou ao final.
            swipeRefreshLayout.isRefreshing = false

            return
        } else {
            progressBarHorizontal.visibility = View.VISIBLE
        }

        val webClient = VehicleWebClient()
        webClient.getSearchVehicles(this, mVehicleSearchFilter,
            object : ICallbackRequest<DataResponse> {
                override fun onSuccess(data: DataResponse) {
                    // Copied into a mutable list so the banner entry can be inserted before the
                    // page is merged.
                    val vehicleList = data.vehicleList?.toMutableList()

                    // Runs only for the first non-empty response; a search already in history,
                    // according to isAddedOnHistory, is not added again.
                    if (!isLoaded && vehicleList != null && vehicleList.isNotEmpty()) {
                        isLoaded = true

                        if (!mVehicleSearchFilter.isAddedOnHistory) {
                            val vehiclePhotoUrlList = ArrayList<String>()

                            // Adding one to three photos of the vehicles found in the search to display in the history list.
                            var size = vehicleList.size
                            // Example: 12 vehicles give 3 photo URLs and 2 vehicles give 2, each
                            // from the vehicle's first photo.
                            if (size > 3) size = 3

                            for (it in 0 until size) {
                                vehiclePhotoUrlList.add(getPhotoUrl(vehicle = vehicleList[it], sizeFrom = "M", sizeTo = "P"))
                            }
                            mVehicleSearchFilter.photoResultList = vehiclePhotoUrlList

                            // Save search in history.
                            if (LocalSearchDao.addSearchToHistory(this@SearchVehiclesResultActivity, mVehicleSearchFilter)) {
                                // The flag is stored back through App so reopening the same filter
                                // does not add another history entry.
                                mVehicleSearchFilter.isAddedOnHistory = true
                                App.setCurrentFilter(this@SearchVehiclesResultActivity, mVehicleSearchFilter)
                            }
                        }

                        loadResultData(data)
                    }

                    Log.d(TAG, "Current Page: ${mVehicleSearchFilter.page}")
                    Log.d(TAG, "Total Page: ${data.pages}")

                    // Example: pages 5 at page 5 gives false, so no placeholder is added and
                    // onLoadMore stops requesting.
                    hasMoreData = data.pages > mVehicleSearchFilter.page

                    // Adiciona banner na lista
                    if (addAdMob) {
                        // Only a page with more than five vehicles gets the banner, at index 4.
                        // For example, 20 vehicles become 21, with the former fifth vehicle moved
                        // to index 5.
                        if (vehicleList != null && vehicleList.size > 5) {
                            vehicleList.add(4, Vehicle())
                            addAdMob = false
                        }
                    }

                    setScreenData(vehicleList, false)
                }

                // Merging an empty page with the error flag keeps the current list and hides the
                // loading placeholder.
                override fun onError(message: String) {
                    hasMoreData = false
                    showError(message)
                    setScreenData(ArrayList(), true)
                }
            },
            // Retries the current page once before showing the error.
            {
                // Example: a failure at page 3 with lastPageToRetry 0 stores 3 and repeats the
                // request; a second failure at page 3 fails the 3 < 3 test, so paging stops and
                // the message is shown. onRefresh resets the counter to 0.
                if (this.lastPageToRetry < mVehicleSearchFilter.page) {
                    lastPageToRetry = mVehicleSearchFilter.page
                    Log.d(TAG, "Retry search")
                    getSearchVehiclesWS()
                } else {
                    hasMoreData = false
                    showError(it)
                }
            })
    }
}
