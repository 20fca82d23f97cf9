package br.com.melmera.socarrao.advertisement.newAd.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.SuperActivity
import br.com.melmera.socarrao.advertisement.newAd.model.FipReponse
import br.com.melmera.socarrao.advertisement.newAd.model.Vehicle
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.databinding.ActivityNewAdSteap2Binding
import br.com.melmera.socarrao.utils.MoneyTextWatcher
import br.com.melmera.socarrao.utils.Util

import java.util.Locale

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Second step of creating or editing an ad: the price advisor page of the chosen version, the
 * price and the description. Next creates the vehicle on the server (or updates it when editing)
 * and opens step 3; a RESULT_OK from there is passed on to step 1, which closes too.
 */
class NewAdSteap2Activity : SuperActivity() {
    companion object {
        /**
         * Request code for step 3. When step 3 returns RESULT_OK, this screen passes RESULT_OK on
         * to step 1 and finishes too.
         */
        const val PICK_REQUEST_PAGE_NAVIGATION: Int = 99
    }

    private val viewModel: NewAdSteap2ViewModel by viewModel()

    /**
     * The first access inflates the layout through setContentView, so onCreate touches it before
     * any view is looked up.
     */
    private val binding by lazy {
        DataBindingUtil.setContentView<ActivityNewAdSteap2Binding>(
            this,
            R.layout.activity_new_ad_steap2
        )
    }

    /**
     * The vehicle held by step 1 fills the form once, on its first (cached) value.
     */
    private var isFormFilled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(
            if (viewModel.isEdition()) R.string.title_screen_edit_advertisement
            else R.string.title_screen_create_advertisement
        )

        setupViews()
        setupClicksViews()
        setupObservables()
    }

    private fun setupViews() {
        // Exactly one of the two headers stays visible, as in step 1: includeTopEd for the resale
        // plan or edit mode, includeTop otherwise.
        if (viewModel.isPlanRevenda() || viewModel.isEdition()) {
            binding.includeTop.visibility = View.INVISIBLE
        } else {
            binding.includeTopEd.visibility = View.INVISIBLE
        }

        binding.editTextMoney.addTextChangedListener(MoneyTextWatcher(binding.editTextMoney))

        binding.webView.settings.javaScriptEnabled = false
        binding.webView.settings.allowFileAccess = true
    }

    private fun setupObservables() {
        viewModel.vehicle.observe(this, Observer { handleResultVehicle(it) })
        viewModel.fipModelReponse.observe(this, Observer { handleResultFip(it) })
    }

    private fun setupClicksViews() {
        binding.buttonNext.setOnClickListener {
            if (validFilds()) {
                Util.hideKeyboard(this, currentFocus)
                val price = MoneyTextWatcher.getCleanString(binding.editTextMoney.text.toString()).toDouble()
                val description = binding.editTextDescription.text.toString().trim()
                // The result arrives through the vehicle observer in handleResultVehicle.
                launch {
                    viewModel.createVehicleInServer(description, price)
                }
            }
        }

        binding.buttonBack.setOnClickListener { onBackPressed() }
    }

    /**
     * CACHE is the vehicle held by step 1: it fills the form and asks for the price advisor page.
     * SUCCESS is the vehicle created or updated on the server: it is stored for the next steps
     * and step 3 opens.
     */
    private fun handleResultVehicle(resource: Resource<Vehicle>?) {
        when (resource?.status) {
            Resource.Status.CACHE -> {
                if (!isFormFilled) {
                    isFormFilled = true
                    fillForm(resource?.data)
                    launch { viewModel.getFipByModel() }
                }
            }
            Resource.Status.SUCCESS -> {
                viewModel.saveVehicleModel(this)
                goToSteap3()
            }
            Resource.Status.ERROR -> {
                Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
            }
            else -> {}
        }
    }

    /**
     * An edited vehicle comes with its price and description; a new one leaves both empty.
     */
    private fun fillForm(vehicle: Vehicle?) {
        vehicle?.price?.let {
            // The money watcher reads the digits as cents, so 45000.0 is typed as "45000.00".
            binding.editTextMoney.setText(String.format(Locale.US, "%.2f", it))
        }
        vehicle?.description?.let { binding.editTextDescription.setText(it) }
    }

    /**
     * The page is a local HTML file written by the use case. Without one the advisor box is
     * hidden; the price can still be typed.
     */
    private fun handleResultFip(resource: Resource<FipReponse?>?) {
        val pathHtml = resource?.data?.pathHtml
        if (resource?.status == Resource.Status.SUCCESS && pathHtml != null) {
            binding.layoutContentFragment.visibility = View.VISIBLE
            binding.webView.loadUrl(pathHtml)
        } else {
            binding.layoutContentFragment.visibility = View.GONE
        }
    }

    private fun validFilds(): Boolean {
        val price = MoneyTextWatcher.getCleanString(binding.editTextMoney.text.toString())
        return if (price.toDoubleOrNull() == null || price.toDouble() <= 0.0) {
            Util.showSnackbar(this as Activity, getString(R.string.advertisement_msg_error_empty_price))
            binding.editTextMoney.requestFocus()
            false
        } else {
            true
        }
    }

    private fun goToSteap3() {
        val intent = Intent(this, NewAdSteap3Activity::class.java)
        startActivityForResult(intent, PICK_REQUEST_PAGE_NAVIGATION)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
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

    /**
     * Back keeps the vehicle held for step 1, which shows it again.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }
}
