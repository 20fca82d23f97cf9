/*
 * Shows the plans from PlainViewModel in a RecyclerView and moves on once one is tapped. onCreate
 * sets up the adapter, observes viewModel.plain and then launches getAllPlains. handleResultPlain
 * turns each LOADING, SUCCESS or ERROR state into the progress bar, the list and the empty
 * message. A tap reaches selectPlain through the adapter callback, which stores the plan and
 * starts the next screen for result under PICK_REQUEST_PAGE_NAVIGATION. When that screen returns
 * RESULT_OK, onActivityResult passes RESULT_OK on and finishes, so a completed flow unwinds
 * through here; back and Up finish with no result set.
 */
package br.com.melmera.socarrao.advertisement.newAd.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.SuperActivity
import br.com.melmera.socarrao.advertisement.newAd.adapters.PlainRecyclerAdapter
import br.com.melmera.socarrao.advertisement.newAd.model.PlainAd
import br.com.melmera.socarrao.advertisement.newAd.model.VehicleResponse
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import br.com.melmera.socarrao.utils.Util

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Lists the plans. The chosen one is stored with LocalAdvertisementDao.setPlanHolder, then step 1
 * of a new ad opens. With EXTRA_VEHICLE_OBJ (an ad of My ads) the plan is an upgrade of that ad,
 * and the payment step opens instead.
 */
class PlainActivity : SuperActivity() {
    companion object {
        /**
         * The ad (VehicleResponse) whose plan is being changed.
         */
        const val EXTRA_VEHICLE_OBJ = NewAdSteap5Activity.OBJEC_PAIMENT

        /**
         * Request code of the screen opened after the plan. Its RESULT_OK (ad finished) closes
         * this screen too.
         */
        const val PICK_REQUEST_PAGE_NAVIGATION: Int = 99
    }

    private val viewModel: PlainViewModel by viewModel()

    /**
     * Set only when the intent carries EXTRA_VEHICLE_OBJ; selectPlain checks it to choose between
     * step 1 and the payment step.
     */
    private var mVehicleUpgrade: VehicleResponse? = null

    /**
     * Lazy, so the adapter is built on first use in onCreate, after the activity exists; the
     * lambda hands the tapped PlainAd to selectPlain.
     */
    private val adapterPlain: PlainRecyclerAdapter<PlainAd> by lazy {
        PlainRecyclerAdapter<PlainAd>(this) { selectPlain(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_screen_create_advertisement)

        if (intent.extras != null && intent.hasExtra(EXTRA_VEHICLE_OBJ)) {
            mVehicleUpgrade = intent.getSerializableExtra(EXTRA_VEHICLE_OBJ) as VehicleResponse
            supportActionBar?.title = getString(R.string.title_screen_edit_advertisement)
        }

        findViewById<RecyclerView>(R.id.recyclerViewPlain).apply {
            layoutManager = LinearLayoutManager(this@PlainActivity)
            adapter = adapterPlain
        }

        // Observed before the load is launched, so the LOADING state reaches the progress bar; a
        // LiveData observer added later receives only the latest value.
        viewModel.plain.observe(this, Observer { handleResultPlain(it) })

        launch {
            viewModel.getAllPlains()
        }
    }

    private fun handleResultPlain(resource: Resource<List<PlainAd>>) {
        when (resource.status) {
            Resource.Status.LOADING -> {
                findViewById<ProgressBar>(R.id.progressBarHorizontal).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textViewEmpty).visibility = View.GONE
            }
            Resource.Status.SUCCESS -> {
                findViewById<ProgressBar>(R.id.progressBarHorizontal).visibility = View.GONE
                // A SUCCESS without data is handled as an empty list, which shows the empty
                // message.
                val plains = resource.data ?: emptyList()
                adapterPlain.items = plains
                findViewById<TextView>(R.id.textViewEmpty).visibility =
                    if (plains.isEmpty()) View.VISIBLE else View.GONE
            }
            Resource.Status.ERROR -> {
                findViewById<ProgressBar>(R.id.progressBarHorizontal).visibility = View.GONE
                // Items from an earlier load stay listed after an error; the empty message appears
                // only when nothing is listed, for example when the first load fails.
                findViewById<TextView>(R.id.textViewEmpty).visibility =
                    if (adapterPlain.items.isEmpty()) View.VISIBLE else View.GONE
                Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
            }
            else -> {}
        }
    }

    /**
     * Stores the plan for the following steps and opens step 1, or the payment step for an
     * upgrade.
     */
    private fun selectPlain(plain: PlainAd) {
        // Stored before startActivityForResult, so it is already in place when the next screen
        // starts.
        LocalAdvertisementDao.setPlanHolder(this, plain)

        val intent = if (mVehicleUpgrade != null) {
            // EXTRA_VEHICLE_OBJ equals OBJEC_PAIMENT, so the ad is passed on to step 5 under the
            // same key it arrived with.
            Intent(this, NewAdSteap5Activity::class.java)
                .putExtra(NewAdSteap5Activity.OBJEC_PAIMENT, mVehicleUpgrade)
        } else {
            Intent(this, NewAdSteap1Activity::class.java)
        }
        startActivityForResult(intent, PICK_REQUEST_PAGE_NAVIGATION)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result keeps this screen open with its list, so another plan can be picked.
        if (requestCode == PICK_REQUEST_PAGE_NAVIGATION && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Returns true without inflating anything; the only action is Up.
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

    override fun onBackPressed() {
        // No setResult here, so the caller gets the default RESULT_CANCELED.
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }
}
