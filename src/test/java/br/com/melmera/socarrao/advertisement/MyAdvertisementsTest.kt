/*
 * Covers the screens around an existing ad: the success screen's slip download, share and gallery
 * buttons, the photo gallery's remove and upload, and the my-ads list with its statistics and
 * delete. Every test starts from Desk.session(). The list tests open MyAdvertisementListActivity
 * through myAds() and reach a row through row(), which binds it by hand. Assertions compare
 * Backend's vehicles, payments, photos and request log with what the screens show, start or
 * return.
 */
package br.com.melmera.socarrao.advertisement

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import br.com.melmera.socarrao.Desk
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import br.com.melmera.socarrao.entity.holder.AdvertisementHolder
import br.com.melmera.socarrao.entity.response.DataResponsePaymentSlip
import br.com.melmera.socarrao.rest.webservice.AdvertisementWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.BottomSheetDefault
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class MyAdvertisementsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Desk.session()

    /**
     * Opens the old my-ads list and settles before returning. Callers read mMyVehicleList with !!
     * right after.
     */
    private fun myAds(): MyAdvertisementListActivity {
        val list = Host.launch(Intent(app, MyAdvertisementListActivity::class.java)) as MyAdvertisementListActivity
        Host.settle(500)
        return list
    }

    /** The row of the list that shows [vehicleId]'s ad, laid out. */
    private fun row(list: MyAdvertisementListActivity, vehicleId: Int): View {
        val recycler = list.recyclerViewAds
        // The position comes from the activity's own list, not from the adapter, and is -1 when
        // the vehicle is not listed.
        val position = list.mMyVehicleList!!.indexOfFirst { it.vehicleId == vehicleId }
        // Creating and binding a holder directly gives a filled row without waiting for the
        // RecyclerView to lay itself out. View type 0 is passed for every row.
        val holder = recycler.adapter!!.createViewHolder(recycler, 0)
        recycler.adapter!!.bindViewHolder(holder, position)
        return holder.itemView
    }

    /** The success screen downloads and shares the slip the stand-in issued, and opens the gallery. */
    @Test
    fun successScreenHandsOnTheSlip() {
        // The slip URL is fetched through the app's own web client first, so the success screen is
        // fed the URL Backend issued for ad 7012.
        var slipUrl: String? = null
        AdvertisementWebClient().getPaymentSlip(app, "7012", object : ICallbackRequest<DataResponsePaymentSlip> {
            override fun onSuccess(response: DataResponsePaymentSlip) { slipUrl = response.anuncio }
            // Any error fails the test at once through the thrown AssertionError.
            override fun onError(message: String) = throw AssertionError(message)
        })
        Host.settle(200)
        // The holder is seeded for a slip payment, with the fetched URL in paymentSlipUrl.
        LocalAdvertisementDao.setAdvertisementHolder(app, AdvertisementHolder().apply {
            advertisementId = 7012; vehicleId = 5012; formOfPayment = "paymentSlip"; paymentSlipUrl = slipUrl
        })
        // Both storage permissions are granted before the screen opens, and no permission prompt
        // is handled in this test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val success = Host.launch(Intent(app, CreateAdSuccessActivity::class.java)) as CreateAdSuccessActivity
        success.linearLayoutDownloadPaymentSlip.performClick()
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // One click must queue exactly one download, whose URI is the slip URL stored in Backend
        // for ad 7012. The request is looked up at id 0, or else at id 1, so either numbering of
        // the shadow DownloadManager passes.
        assertEquals(1, downloads.requestCount)
        assertEquals(Backend.payments.single { it.advertisementId == 7012 }.url, shadowOf(downloads.getRequest(0) ?: downloads.getRequest(1)).uri.toString())

        success.linearLayoutSharePaymentSlip.performClick()
        // Sharing starts a chooser whose wrapped Intent carries the slip URL as EXTRA_TEXT.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(slipUrl, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        success.linearLayoutOpenGallery.performClick()
        // The gallery button opens PhotoGalleryActivity in the actionGallery mode.
        val gallery = shadowOf(app).nextStartedActivity
        assertEquals(PhotoGalleryActivity::class.java.name, gallery.component!!.className)
        assertEquals("actionGallery", gallery.getStringExtra("extraActionGetPhoto"))

        // an edited ad paid by card is told it was edited
        LocalAdvertisementDao.setAdvertisementHolder(app, AdvertisementHolder().apply { vehicleId = 5012; formOfPayment = "creditCard"; isEdition = true })
        val edited = Host.launch(Intent(app, CreateAdSuccessActivity::class.java)) as CreateAdSuccessActivity
        assertEquals(app.getString(R.string.advertisement_msg_edit_success), edited.textViewSuccessMessage.text.toString())
    }

    /** From my ads, the gallery removes a stored photo and uploads a picked one. */
    @Test
    fun galleryRemovesAndUploadsPhotos() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val list = myAds()
        // Tapping the row's photo opens the gallery for vehicle 5003. Its stored photos are copied
        // first and shown as two thumbnails.
        row(list, 5003).findViewById<View>(R.id.imageViewPhoto).performClick()
        val gallery = Host.next() as PhotoGalleryActivity
        val stored = Backend.vehicles.single { it.id == 5003 }.photos.toList()
        assertEquals(2, gallery.linearLayoutThumbGallery.childCount)

        // Removing asks for confirmation, and button1 is the dialog's positive button. The first
        // stored photo is the one removed, so Backend keeps the rest in order and one thumbnail is
        // left.
        gallery.imageViewRemove.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        Host.settle(300)
        assertEquals(stored.drop(1), Backend.vehicles.single { it.id == 5003 }.photos)
        assertEquals(1, gallery.linearLayoutThumbGallery.childCount)

        // Adding a photo opens a bottom sheet, and its gallery option starts an ACTION_GET_CONTENT
        // picker.
        gallery.linearLayoutAddPhoto.performClick()
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<LinearLayout>(R.id.linearLayoutGallery)!!.performClick()
        val picker = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        // A 640 by 480 JPEG file is written to the cache and handed back as the picker's
        // RESULT_OK, which adds a second thumbnail.
        val picked = File(app.cacheDir, "picked.jpg")
        ImageIO.write(BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", picked)
        shadowOf(gallery).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        assertEquals(2, gallery.linearLayoutThumbGallery.childCount)

        // Finish uploads only the new photo. Backend then holds one non-empty upload for 5003, the
        // vehicle is back to two photos (one kept, one added), and the gallery closes with
        // RESULT_OK.
        gallery.buttonFinish.performClick()
        Host.settle(500)
        val photos = Backend.photos.filter { it.vehicleId == 5003 }
        assertEquals(1, photos.size)
        assertTrue(photos[0].size > 0)
        assertEquals(2, Backend.vehicles.single { it.id == 5003 }.photos.size)
        assertTrue(gallery.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).resultCode)
    }

    /** My ads lists the user's ads with their statistics, and deletes one through its edit screen. */
    @Test
    fun listsMyAdsWithStatisticsAndDeletesOne() {
        val list = myAds()
        // The list must hold exactly the ids of vehicles owned by 1001, compared as sets so order
        // does not matter. The counter text is built from that count.
        val mine = Backend.vehicles.filter { it.ownerUserId == 1001 }.map { it.id }.toSet()
        assertEquals(mine, list.mMyVehicleList!!.map { it.vehicleId }.toSet())
        assertTrue(Desk.shows(list, app.getString(R.string.advertisement_counter_list, mine.size, app.getString(R.string.label_advertisements))))
        // The list request must ask for statistics with the query parameter statistics=1, and the
        // row must show the vehicle's baseViews count as text.
        assertEquals("Listed with statistics", "1", Backend.requests("meusocarrao/anuncios").last().query["statistics"])
        val clicks = Backend.vehicles.single { it.id == 5003 }.baseViews.toString()
        assertTrue(Host.texts(row(list, 5003)).contains(clicks))
        // The support button opens SupportListActivity.
        list.textViewBtnSupport.performClick()
        assertEquals(br.com.melmera.socarrao.support.SupportListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // Deleting goes through the edit screen's menu. The confirmation is a BottomSheetDefault
        // fragment that must still be showing after settling, and saving it sets the ad to status
        // 2 and finishes the edit screen.
        row(list, 5003).findViewById<View>(R.id.linearLayoutBtnEdit).performClick()
        val edit = Host.next() as CreateAdSetp1Activity
        shadowOf(edit).clickMenuItem(R.id.action_delete)
        Host.settle(1000)
        val confirm = edit.supportFragmentManager.fragments.filterIsInstance<BottomSheetDefault>().single()
        assertTrue("the confirmation stays open", confirm.dialog!!.isShowing)
        confirm.buttonSave.performClick()
        Host.settle(300)
        assertEquals(2, Backend.vehicles.single { it.id == 5003 }.ad!!.status)
        assertTrue(edit.isFinishing)

        // The request log is cleared so the count below holds only the reload. Handing the list a
        // RESULT_OK for the activity it started for a result makes it fetch the ads exactly once
        // more and show status 2 for 5003.
        Backend.clearLog()
        shadowOf(list).receiveResult(shadowOf(list).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        Host.settle(300)
        assertEquals(1, Backend.requests("meusocarrao/anuncios").size)
        assertEquals(2, list.mMyVehicleList!!.single { it.vehicleId == 5003 }.advertisement!!.status)
    }
}
