/*
 * Shows the signed-in user's ads. They are loaded once from the server and then filtered locally
 * by status. loadAds starts viewModel.getListAds, and its result reaches handleResultAds through
 * adsList. The status radio group only changes mStatus and calls showList on the list already held
 * by the view model. Every screen opened from a row uses REQUEST_EDIT_AD, and any return reloads
 * the list. Marking an ad as sold asks for confirmation, calls removeAd, and reloads when
 * handleResultDelete sees success.
 */
package br.com.melmera.socarrao.advertisement.newAd.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.SuperActivity
import br.com.melmera.socarrao.advertisement.newAd.adapters.AdsListRecyclerAdapter
import br.com.melmera.socarrao.advertisement.newAd.model.VehicleResponse
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import br.com.melmera.socarrao.user.bottomSheet.UpdateUserBottomSheet
import br.com.melmera.socarrao.utils.BottomSheetDefault
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.vehicle.VehicleViewActivity

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The signed-in user's ads, filtered by status: active ("1"), waiting for payment ("0") and the
 * others (inactive, "2"). Each ad can be edited (steps 1 to 3), get another plan (plan list,
 * then payment), have its photos changed (step 3), be shared, be marked as sold, or, when active,
 * be opened.
 */
class MyAdsListActivity : SuperActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * These status codes are passed to viewModel.getListFilter; the radio buttons map onto them.
     */
    companion object {
        const val STATUS_ACTIVE = "1"
        const val STATUS_WAITING = "0"
        const val STATUS_OTHERS = "2"

        /**
         * Request code of every screen opened from a row; coming back reloads the list.
         */
        const val REQUEST_EDIT_AD = 99
    }

    /**
     * Resolved by Koin. The view model keeps the last loaded list, which showList filters.
     */
    private val viewModel: MyAdsListViewModel by viewModel()

    /**
     * Status used by showList. It starts as active, the same value any radio id other than
     * inactive or waiting maps to.
     */
    private var mStatus: String = STATUS_ACTIVE

    /**
     * Created lazily on its first use in onCreate. Each lambda receives the VehicleResponse of the
     * tapped row.
     */
    private val adapterAds: AdsListRecyclerAdapter<VehicleResponse> by lazy {
        AdsListRecyclerAdapter<VehicleResponse>(
            this,
            clickListenerEdit = { editAd(it) },
            clickListenerPlain = { changePlan(it) },
            clickListenerPhoto = { editPhotos(it) },
            clickListenerShare = { shareAd(it) },
            clickListenerSell = { confirmSold(it) },
            clickListenerDetails = { showAd(it) }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_ads_list)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_screen_my_advertisements)

        findViewById<RecyclerView>(R.id.recyclerViewAds).apply {
            layoutManager = LinearLayoutManager(this@MyAdsListActivity)
            adapter = adapterAds
        }

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
            // The activity is the refresh listener, so pulling down calls onRefresh, which reloads
            // the list.
            setOnRefreshListener(this@MyAdsListActivity)
        }

        // Changing the status filters the list already loaded; it does not query the server.
        findViewById<RadioGroup>(R.id.radioGroupStatus).setOnCheckedChangeListener { _, checkedId ->
            mStatus = when (checkedId) {
                R.id.radioButtonInactive -> STATUS_OTHERS
                R.id.radioButtonWaiting -> STATUS_WAITING
                else -> STATUS_ACTIVE
            }
            showList()
        }

        // LiveData delivers results only while this activity is at least started, and again on its
        // return.
        viewModel.adsList.observe(this, Observer { handleResultAds(it) })
        viewModel.delete.observe(this, Observer { handleResultDelete(it) })

        loadAds()
    }

    override fun onRefresh() {
        loadAds()
    }

    private fun loadAds() {
        // Returns at once; the outcome arrives through viewModel.adsList.
        launch { viewModel.getListAds() }
    }

    /**
     * A null resource, or any status other than these three, leaves the screen unchanged.
     */
    private fun handleResultAds(resource: Resource<List<VehicleResponse>>?) {
        when (resource?.status) {
            Resource.Status.LOADING -> showProgress(true)
            Resource.Status.SUCCESS -> {
                showProgress(false)
                showList()
            }
            Resource.Status.ERROR -> {
                showProgress(false)
                Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
            }
            else -> {}
        }
    }

    /**
     * Handles the result of removeAd started by confirmSold. On success the list is loaded again,
     * so the sold ad drops out.
     */
    private fun handleResultDelete(resource: Resource<Unit>?) {
        when (resource?.status) {
            Resource.Status.LOADING -> showProgress(true)
            Resource.Status.SUCCESS -> {
                showProgress(false)
                Util.showShortToastMessage(this, getString(R.string.sell_sold_success))
                loadAds()
            }
            Resource.Status.ERROR -> {
                showProgress(false)
                Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
            }
            else -> {}
        }
    }

    /**
     * Shows the ads of the selected status from the last loaded list.
     */
    private fun showList() {
        // A null from getListFilter, for example before any list has loaded, is shown as an empty
        // list with the empty message.
        val list = viewModel.getListFilter(mStatus) ?: emptyList()
        adapterAds.items = list
        findViewById<TextView>(R.id.textViewEmpty).visibility =
            if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Hiding the progress bar also stops the swipe spinner, so both end with the request. Showing
     * it leaves the swipe state unchanged.
     */
    private fun showProgress(show: Boolean) {
        findViewById<ProgressBar>(R.id.progressBarHorizontal).visibility =
            if (show) View.VISIBLE else View.GONE
        if (!show) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }
    }

    /**
     * The ad's own plan is held for the steps, which read it (resale plan or not).
     */
    private fun holdPlan(vehicle: VehicleResponse) {
        // If the ad has no plan, whatever plan was held before stays held.
        vehicle.ad?.plainAd?.let { LocalAdvertisementDao.setPlanHolder(this, it) }
    }

    private fun editAd(vehicle: VehicleResponse) {
        holdPlan(vehicle)
        val intent = Intent(this, NewAdSteap1Activity::class.java)
        intent.putExtra(NewAdSteap1Activity.EXTRA_VEHICLE_OBJ, vehicle)
        startActivityForResult(intent, REQUEST_EDIT_AD)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    /**
     * Unlike editAd and editPhotos, this does not hold the plan; PlainActivity receives the whole
     * vehicle instead.
     */
    private fun changePlan(vehicle: VehicleResponse) {
        val intent = Intent(this, PlainActivity::class.java)
        intent.putExtra(PlainActivity.EXTRA_VEHICLE_OBJ, vehicle)
        startActivityForResult(intent, REQUEST_EDIT_AD)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    private fun editPhotos(vehicle: VehicleResponse) {
        holdPlan(vehicle)
        val intent = Intent(this, NewAdSteap3Activity::class.java)
        intent.putExtra(NewAdSteap3Activity.OBJEC_IMG, vehicle)
        startActivityForResult(intent, REQUEST_EDIT_AD)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    private fun shareAd(vehicle: VehicleResponse) {
        Util.shareWith(this, "http://www.carmarket.example/veiculos/detalhes/${vehicle.vehicleId}")
    }

    private fun showAd(vehicle: VehicleResponse) {
        val intent = Intent(this, VehicleViewActivity::class.java)
        // An ad without an id is sent as 0.
        intent.putExtra(VehicleViewActivity.EXTRA_VEHICLE_ID, vehicle.vehicleId ?: 0)
        startActivity(intent)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    /**
     * Marking as sold closes the ad, after a confirmation.
     */
    private fun confirmSold(vehicle: VehicleResponse) {
        // An ad without an id gets no confirmation sheet.
        val id = vehicle.vehicleId ?: return
        // The callback starts removeAd, whose progress and result are handled in
        // handleResultDelete.
        BottomSheetDefault().newInstance(getString(R.string.sell_sold_title),
            getString(R.string.sell_sold_message), object : BottomSheetDefault.CallBack {
                override fun callBack() {
                    launch { viewModel.removeAd(id) }
                }
            }).show(supportFragmentManager, UpdateUserBottomSheet.FRAGMENT_KEY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads whatever the result code is, so leaving an opened screen without saving reloads
        // the list as well.
        if (requestCode == REQUEST_EDIT_AD) {
            loadAds()
        }
    }

    /**
     * No menu resource is inflated; returning true still lets the empty options menu show, with Up
     * handled below.
     */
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
     * Closes with the left-to-right slide, the reverse of the one used when this screen's rows
     * open other screens.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }
}
