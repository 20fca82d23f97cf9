/*
 * Shows the outcome screen after an advertisement is created or edited, driven by the holder that
 * onCreate loads from LocalAdvertisementDao. onCreate binds the views, routes all their clicks to
 * this activity's onClick, and picks texts and slip actions from isEdition, formOfPayment and
 * paymentSlipUrl. onClick tells buttons apart by comparing the clicked view with the fields.
 * Download asks for storage permissions before startDownload, share hands the URL to
 * Util.shareWith, gallery and camera open PhotoGalleryActivity with an action extra, and continue
 * leaves the screen. Leaving through these buttons or back finishes this activity with a slide
 * animation.
 */
package br.com.melmera.socarrao.advertisement

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import br.com.melmera.socarrao.entity.holder.AdvertisementHolder
import br.com.melmera.socarrao.utils.DownloadTaskUtils
import br.com.melmera.socarrao.utils.Util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class CreateAdSuccessActivity : AppCompatActivity(), View.OnClickListener {

    private val TAG = javaClass.simpleName
    /**
     * Starts as an empty holder and is replaced in onCreate; if loading it throws, the catch there
     * closes the screen.
     */
    private var mAdvertisementHolder = AdvertisementHolder()

    /**
     * These lateinit views are assigned in onCreate and later serve as the identities that onClick
     * compares against.
     */
    lateinit var toolbar: androidx.appcompat.widget.Toolbar
    lateinit var textViewSuccessMessage: TextView
    lateinit var linearLayoutDownloadPaymentSlip: LinearLayout
    lateinit var linearLayoutSharePaymentSlip: LinearLayout
    lateinit var linearLayoutOpenGallery: LinearLayout
    lateinit var linearLayoutTakePhoto: LinearLayout
    lateinit var textViewBtnContinueWithoutPhotos: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_ad_success)

        try {
            mAdvertisementHolder = LocalAdvertisementDao.getAdvertisementHolder(this)
            Log.d(TAG, "mAdvertisementId: " + mAdvertisementHolder.advertisementId)
            Log.d(TAG, "vehicleId: " + mAdvertisementHolder.vehicleId)
            Log.d(TAG, "mPaymentSlipUrl: " + mAdvertisementHolder.paymentSlipUrl)

            //Toolbar
            toolbar = findViewById<View>(socarrao.devmaker.com.br.socarrao.R.id.toolbar) as androidx.appcompat.widget.Toolbar
            textViewSuccessMessage = findViewById<View>(R.id.textViewSuccessMessage) as TextView
            linearLayoutDownloadPaymentSlip = findViewById<View>(R.id.linearLayoutDownloadPaymentSlip) as LinearLayout
            linearLayoutSharePaymentSlip = findViewById<View>(R.id.linearLayoutSharePaymentSlip) as LinearLayout
            linearLayoutOpenGallery = findViewById<View>(R.id.linearLayoutOpenGallery) as LinearLayout
            linearLayoutTakePhoto = findViewById<View>(R.id.linearLayoutTakePhoto) as LinearLayout
            textViewBtnContinueWithoutPhotos = findViewById<View>(R.id.textViewBtnContinueWithoutPhotos) as TextView
            linearLayoutDownloadPaymentSlip.setOnClickListener(this)
            linearLayoutSharePaymentSlip.setOnClickListener(this)
            linearLayoutOpenGallery.setOnClickListener(this)
            linearLayoutTakePhoto.setOnClickListener(this)
            textViewBtnContinueWithoutPhotos.setOnClickListener(this)
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = getString(R.string.title_screen_create_advertisement)
            // In edition mode both texts are swapped here, and the create-success message below is
            // then skipped.
            if (mAdvertisementHolder.isEdition) {
                textViewSuccessMessage.text = getString(R.string.advertisement_msg_edit_success)
                textViewBtnContinueWithoutPhotos.text = getString(R.string.advertisement_btn_finish_edit)
            }

            // Slip actions stay visible only for "paymentSlip" with a non-empty URL. In the other
            // branch the create-success message is set only when this is not an edition.
            if ("paymentSlip" == mAdvertisementHolder.formOfPayment && !TextUtils.isEmpty(mAdvertisementHolder.paymentSlipUrl)) {
                linearLayoutDownloadPaymentSlip.setOnClickListener(this)
                linearLayoutSharePaymentSlip.setOnClickListener(this)
            } else {
                linearLayoutDownloadPaymentSlip.visibility = View.GONE
                linearLayoutSharePaymentSlip.visibility = View.GONE
                if (!mAdvertisementHolder.isEdition) {
                    textViewSuccessMessage.text = resources.getString(R.string.advertisement_msg_create_success)
                }
            }
        } catch (e: Exception) {
            // Any failure in loading or view binding is recorded, a toast is shown and the screen
            // is closed, so a half-bound screen is never left open.
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
            finish()
        }
    }

    /**
     * Runs only from the permission callback in onClick.
     */
    private fun startDownload() {
        try {
            // The name carries day, month, year, hour and minute from the device clock, so two
            // downloads in the same minute get the same file name.
            val downloadDate = SimpleDateFormat("ddMMyyyy_HH_mm").format(Date())
            val filename = "socarrao_boleto_$downloadDate.pdf"
            // A null paymentSlipUrl throws at !! and lands in the catch, which only logs and
            // records it.
            DownloadTaskUtils.downloadFileFromUrl(this@CreateAdSuccessActivity, mAdvertisementHolder.paymentSlipUrl!!, filename, "application/pdf")
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * A null or unknown view matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        if (v == linearLayoutDownloadPaymentSlip) {
            val permissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // startDownload runs only from onGranted; a denial just shows the generic error toast.
            Permissions.check(this /*context*/, permissions, null, null, object : PermissionHandler() {
                override fun onGranted() {
                    startDownload()
                }

                override fun onDenied(context: Context, deniedPermissions: ArrayList<String>) {
                    Util.showShortToastMessage(this@CreateAdSuccessActivity, getString(R.string.msg_error_complete_request))
                }
            })
        } else if (v == linearLayoutSharePaymentSlip) {
            // The URL is checked again here because the share button is reached only through this
            // click handler and the URL may be empty.
            if (!TextUtils.isEmpty(mAdvertisementHolder.paymentSlipUrl)) {
                Util.shareWith(this, mAdvertisementHolder.paymentSlipUrl!!)
            } else {
                Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
            }
        } else if (v == linearLayoutOpenGallery) {
            openPhotoUploadActivity("actionGallery")
        } else if (v == linearLayoutTakePhoto) {
            openPhotoUploadActivity("actionCamera")
        } else if (v == textViewBtnContinueWithoutPhotos) {
            // When editing, the screen just closes back to the previous one; a new advertisement
            // opens the advertisement list first.
            if (!mAdvertisementHolder.isEdition) {
                startActivity(Intent(this, MyAdvertisementListActivity::class.java))
            }

            finish()
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        }
    }

    /**
     * Finishing right after starting the gallery screen means back from there does not return
     * here.
     */
    private fun openPhotoUploadActivity(action: String) {
        val intent = Intent(this, PhotoGalleryActivity::class.java)
        intent.putExtra("extraActionGetPhoto", action)
        startActivity(intent)
        overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            // The toolbar up arrow goes through onBackPressed so it gets the same finish and
            // left-to-right animation.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Returning true without inflating anything shows an empty options menu, while the up arrow is
     * still handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
