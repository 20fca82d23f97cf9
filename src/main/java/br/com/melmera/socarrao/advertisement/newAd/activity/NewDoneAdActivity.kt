package br.com.melmera.socarrao.advertisement.newAd.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.SuperActivity
import br.com.melmera.socarrao.advertisement.newAd.model.AdResponse
import br.com.melmera.socarrao.advertisement.newAd.model.Vehicle
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.utils.Util

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Last screen of the new-ad flow, opened by step 3 (resale plan or edition) and by step 5 (with
 * the ad's result under OBJECT_INFO). A payment slip, when there is one, shows its bar code and a
 * link to the PDF. On the resale plan the vehicle can be sent to the dealers (a lead).
 */
class NewDoneAdActivity : SuperActivity() {
    companion object {
        /**
         * The AdResponse step 5 received; its info holds the payment slip.
         */
        const val OBJECT_INFO = "OBJECT_INFO"
    }

    private val viewModel: NewDoneAdViewModel by viewModel()

    private var mAdResponse: AdResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_done_ad)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = getString(R.string.sell_done_title)

        if (intent.extras != null && intent.hasExtra(OBJECT_INFO)) {
            mAdResponse = intent.getSerializableExtra(OBJECT_INFO) as AdResponse?
        }

        setupViews()
        setupObservables()
    }

    private fun setupViews() {
        // A payment slip is shown when step 5 got one back (payment by slip).
        val info = mAdResponse?.info
        if (info != null) {
            findViewById<LinearLayout>(R.id.layoutBillet).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textViewBarcode).text = info.barcodeNumber
            findViewById<Button>(R.id.buttonOpenBillet).setOnClickListener {
                Util.openExternalLink(this, getString(R.string.sell_done_open_billet), info.linkPdf)
            }
        }

        // Sending the vehicle to the dealers is offered on the resale plan only.
        if (viewModel.isPlanRevenda()) {
            findViewById<LinearLayout>(R.id.layoutLead).visibility = View.VISIBLE
            findViewById<Button>(R.id.buttonSendLead).setOnClickListener {
                launch { viewModel.sendLead() }
            }
        }

        findViewById<Button>(R.id.buttonFinish).setOnClickListener { onBackPressed() }
    }

    private fun setupObservables() {
        viewModel.vehicle.observe(this, Observer { handleResultVehicle(it) })
        viewModel.lead.observe(this, Observer { handleResultLead(it) })
    }

    /**
     * The vehicle held by the steps tells a new ad from an edited one.
     */
    private fun handleResultVehicle(resource: Resource<Vehicle>?) {
        if (resource?.data?.isEdition == true) {
            findViewById<TextView>(R.id.textViewTitle).text = getString(R.string.advertisement_msg_edit_success)
        }
    }

    private fun handleResultLead(resource: Resource<Unit>?) {
        when (resource?.status) {
            Resource.Status.LOADING -> {
                findViewById<ProgressBar>(R.id.progressBarHorizontal).visibility = View.VISIBLE
                findViewById<Button>(R.id.buttonSendLead).isEnabled = false
            }
            Resource.Status.SUCCESS -> {
                findViewById<ProgressBar>(R.id.progressBarHorizontal).visibility = View.GONE
                Util.showShortToastMessage(this, getString(R.string.sell_done_lead_sent))
            }
            Resource.Status.ERROR -> {
                findViewById<ProgressBar>(R.id.progressBarHorizontal).visibility = View.GONE
                findViewById<Button>(R.id.buttonSendLead).isEnabled = true
                Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
            }
            else -> {}
        }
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
     * The steps before this screen are already closed, so back returns to where the flow began.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK)
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }
}
