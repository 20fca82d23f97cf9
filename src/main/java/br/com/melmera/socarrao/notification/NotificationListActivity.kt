/*
 * Fetches the notification list from a web service, overlays the status saved on the device, and
 * opens a screen chosen by each tapped notification's push type. onCreate checks connectivity,
 * binds the views, loads the stored user and notification data, and starts getNotificationListWS.
 * Its success callback merges the stored status into the fetched list, saves the result, and calls
 * setupRecyclerView, which builds a new adapter each time. A pull-to-refresh repeats the fetch.
 * Marking a notification sets its status to 1, redraws its row and saves mNotificationData again.
 */
package br.com.melmera.socarrao.notification

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import br.com.melmera.socarrao.MainActivity
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalNotificationDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.Notification
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.initial.NotificationData
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.newMagazine.MagazineActivity
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.NotificationWebClient
import br.com.melmera.socarrao.user.bottomSheet.UpdateUserBottomSheet
import br.com.melmera.socarrao.utils.BottomSheetDefault
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.vehicle.SearchVehiclesResultActivity
import br.com.melmera.socarrao.vehicle.VehicleViewActivity

import com.google.firebase.crashlytics.FirebaseCrashlytics

class NotificationListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {

    private var mUserData: UserData? = null

    private var mNotificationData: NotificationData? = null

    val TAG = javaClass.simpleName

    /**
     * Starts as an empty list, so the mark-all callback has something to iterate before the first
     * fetch. Each successful response replaces it, and the response list may be null.
     */
    var mNotificationList: List<Notification>? = ArrayList()

    lateinit var mAdapter: RecyclerViewNotificationAdapter

    lateinit var toolbar: Toolbar

    lateinit var recyclerViewNotifications: RecyclerView

    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    lateinit var progressBarHorizontal: ProgressBar

    lateinit var includeEmptyList: View

    /**
     * The mark-all action. It stays null until onCreateOptionsMenu runs, starts hidden, and is
     * shown by the fetch callback.
     */
    var item: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_list)

        // Returns before any view is bound or any fetch starts, so the screen shows only the
        // not-connected dialog and the lateinit views stay unset.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }

        mUserData = LocalUserDao.getUser(this)
        mNotificationData = LocalNotificationDao.getNotificationData(this)

        toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
        recyclerViewNotifications = findViewById(R.id.recyclerViewNotifications)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        includeEmptyList = findViewById(socarrao.devmaker.com.br.socarrao.R.id.includeEmptyList)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_screen_notification_list)

        setupSwipeRefresh()
        getNotificationListWS()
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout
                .setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        getNotificationListWS()
    }

    /**
     * Runs after each successful fetch and rebuilds both the layout manager and the adapter over
     * the current list. Any exception is printed and sent to Crashlytics instead of being thrown.
     */
    private fun setupRecyclerView() {
        try {

            Log.d(TAG, "setupRecyclerView")

            val layoutManager = LinearLayoutManager(this)
            recyclerViewNotifications.layoutManager = layoutManager
            recyclerViewNotifications.setHasFixedSize(false)

            if (mNotificationList == null) {
                mNotificationList = ArrayList()
            }

            mAdapter = RecyclerViewNotificationAdapter(this, mNotificationList!!)
            recyclerViewNotifications.adapter = mAdapter
            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {

                override fun onItemClick(v: View, position: Int) {

                    val notification = mAdapter.getItem(position) as Notification
                    var intent: Intent? = null

                    // The push type picks the target screen and its extra. For example, "ad" opens
                    // VehicleViewActivity with "extraVehicleId" set to advertisementId. "search"
                    // and "reseller" both open SearchVehiclesResultActivity and differ only in the
                    // extra key. An unknown type leaves intent null, so a toast is shown.
                    when (notification.pushType) {
                        "basic" ->
                            intent = Intent(this@NotificationListActivity, MainActivity::class.java)

                        "search" -> {
                            intent = Intent(this@NotificationListActivity, SearchVehiclesResultActivity::class.java)
                            intent.putExtra("extraSearchFilter", notification.queryString)
                        }
                        "ad" -> {
                            intent = Intent(this@NotificationListActivity, VehicleViewActivity::class.java)
                            intent.putExtra("extraVehicleId", notification.advertisementId)
                        }
                        "reseller" -> {
                            intent = Intent(this@NotificationListActivity, SearchVehiclesResultActivity::class.java)
                            intent.putExtra("extraResellerId", notification.resellerId)
                        }
                        "url" -> {
                            intent = Intent(this@NotificationListActivity, MagazineActivity::class.java)
                            intent.putExtra("url_extra", notification.urlOpen)
                            intent.putExtra("title_extra", getString(R.string.app_name))
                        }
                    }

                    if (intent != null) {

                        // The notification is marked and saved before navigation, so it is already
                        // updated when the user comes back.
                        updateStatusNotification(notification, position)
                        startActivity(intent)
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)

                    } else Util.showShortToastMessage(this@NotificationListActivity,
                            getString(R.string.msg_error_complete_request))
                }
            })

            // Stops the spinner that a pull-to-refresh started.
            swipeRefreshLayout.isRefreshing = false

            // A list of three shows the rows and hides the empty view. A list of zero shows the
            // empty view.
            if (mNotificationList != null && mNotificationList!!.size > 0) {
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
     * Changes the Notification object in place. After a fetch, mNotificationData.notificationList
     * holds these same objects, because toMutableList copies references, so saving
     * mNotificationData stores the new status.
     */
    private fun updateStatusNotification(notification: Notification, position: Int) {

        notification.status = 1

        mAdapter.notifyItemChanged(position)

        LocalNotificationDao.setNotificationData(this, mNotificationData)
    }

    private fun haveResultView() {
        Log.d(TAG, "haveResultView")

        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.GONE
    }

    private fun noResultView() {
        Log.d(TAG, "noResultView")

        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.VISIBLE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        val inflater = menuInflater
        inflater.inflate(R.menu.actions_notification, menu)

        item = menu.findItem(R.id.action_mark)
        item?.isVisible = false

        return true
    }

    /**
     * The mark action asks for confirmation in a bottom sheet. The notifications are changed only
     * inside its callback.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {

            R.id.action_mark -> {

                val bsd = BottomSheetDefault()
                val msg1 = getString(R.string.notification_dialog_title)
                val msg2 = getString(R.string.notification_dialog_message)
                bsd.newInstance(
                        msg1,
                        msg2,
                        object : BottomSheetDefault.CallBack {
                            override fun callBack() {

                                // Calls updateStatusNotification for every notification, so
                                // storage is written once per item. indexOf gives the first
                                // position whose element is equal, and that row is the one
                                // redrawn.
                                mNotificationList!!.forEach {
                                    updateStatusNotification(
                                            it, mNotificationList!!.indexOf(it))
                                    this@NotificationListActivity.item?.isVisible = false
                                }
                            }
                        }).show(supportFragmentManager, UpdateUserBottomSheet.FRAGMENT_KEY)

                true
            }

            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Closes with the reverse of the slide animation used when opening a notification's screen.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Hides the progress indicators but leaves the current list and the empty view as they are.
     */
    fun showError(msg: String) {

        Util.showShortToastMessage(this@NotificationListActivity, msg)
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Shows the progress bar. The callback then either rebuilds the list or calls showError.
     */
    private fun getNotificationListWS() {

        progressBarHorizontal.visibility = View.VISIBLE

        NotificationWebClient().getNotificationList(this,
                object : ICallbackRequest<DataResponse> {

                    override fun onSuccess(response: DataResponse) {

                        // When the response list is null, the merge below is skipped.
                        // setupRecyclerView then swaps it for an empty list and shows the empty
                        // view.
                        mNotificationList = response.notificationList

                        // No merge happens when no notification data was stored, so the fetched
                        // statuses are used as they are.
                        if (mNotificationData != null && mNotificationList != null) {

                            // Carry the locally stored read status over to the fetched notifications
                            mNotificationData!!.notificationList.forEach { locRerp ->

                                mNotificationList!!.forEach {
                                    // Matching is by id. For example, stored {id 7, status 1} and
                                    // fetched {id 7, status 0} leave the fetched item with status
                                    // 1.
                                    if(locRerp.id == it.id) it.status = locRerp.status
                                    // Any stored entry whose status isn't 1 makes the mark-all
                                    // action visible, as long as the fetched list isn't empty.
                                    // Nothing happens if the menu doesn't exist yet.
                                    if(locRerp.status != 1){

                                        item?.isVisible = true
                                    }
                                }
                            }

                            // The stored list is replaced by the fetched one. Stored entries that
                            // are missing from the response are dropped, and new ones are added.
                            mNotificationData!!.notificationList = mNotificationList!!.toMutableList()

                            LocalNotificationDao.setNotificationData(this@NotificationListActivity, mNotificationData)
                        }

                        setupRecyclerView()
                    }

                    override fun onError(message: String) {
                        showError(message)
                    }
                })
    }
}
