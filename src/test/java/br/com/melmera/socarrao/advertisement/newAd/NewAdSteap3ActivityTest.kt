/*
 * Drives step 3 of the ad flow, the photo screen, through Robolectric. The private helpers are
 * used in a fixed order: chooser opens the add-photo dialog and returns the intent the app
 * started, remove selects a thumbnail and taps remove, and yes accepts the AlertDialog that
 * follows. The first test fills three photos on a vehicle held by Sell.heldVehicle, drops one and
 * publishes. The second opens an already uploaded ad from the ads list and removes photos on the
 * server through Backend.
 */
package br.com.melmera.socarrao.advertisement.newAd

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import backend.Backend
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.advertisement.newAd.activity.MyAdsListActivity
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap3Activity
import br.com.melmera.socarrao.advertisement.newAd.activity.NewDoneAdActivity
import br.com.melmera.socarrao.vehicle.details
import com.darsh.multipleimageselect.models.Image
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.FileInputStream

/** Step 3, the photos. */
@RunWith(RobolectricTestRunner::class)
class NewAdSteap3ActivityTest {

    /**
     * Taps add-photo, then the dialog row [option]; nextStartedActivity pops the queued intent, so
     * each call returns the camera or gallery request just made.
     */
    private fun chooser(step3: Activity, option: Int): Intent {
        step3.findViewById<View>(R.id.linearLayoutAddPhoto).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(option).performClick()
        return shadowOf(Sell.app).nextStartedActivity
    }

    /** Selects the photo in [thumb] and taps remove. */
    private fun remove(step3: Activity, thumb: Int) {
        // The thumbnail's first child is the view that takes the selection tap; the remove button
        // then acts on that selection.
        step3.findViewById<LinearLayout>(thumb).getChildAt(0).performClick()
        step3.findViewById<View>(R.id.imageViewRemove).performClick()
    }

    /**
     * Only valid right after a remove that raised an AlertDialog, since the cast fails on any
     * other dialog type; it then settles before the caller's assertions.
     */
    private fun yes() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.settle()
    }

    @Test
    fun photosAreUploadedAndTheResalePlanPublishes() {
        Host.backend()
        Host.signIn()
        Host.mobileToken()
        Sell.grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Plan 1 here; heldVehicle leaves the ad at status 0, so status 1 after Next shows the
        // publish.
        val vehicle = Sell.heldVehicle(1)
        val step3 = Host.launch(Intent(Sell.app, NewAdSteap3Activity::class.java))
        Host.settle()

        // the camera writes its photo where EasyImage asked; the gallery returns two files
        val camera = chooser(step3, R.id.linearLayoutCamera)
        // The camera intent names the URI to write to; registering a stream for it gives the app
        // the JPEG there, so the result below carries null data.
        val target = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        shadowOf(Sell.app.contentResolver).registerInputStream(target, FileInputStream(Sell.jpeg("camera.jpg")))
        shadowOf(step3).receiveResult(camera, Activity.RESULT_OK, null)
        val gallery = chooser(step3, R.id.linearLayoutGallery)
        // The gallery returns its choice as an "images" list of Image paths, so one camera photo
        // and two gallery photos make three.
        shadowOf(step3).receiveResult(gallery, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("images",
            arrayListOf(Image(Sell.jpeg("a.jpg").path), Image(Sell.jpeg("b.jpg").path))))
        Host.settle(100)
        assertEquals("3 foto(s) selecionada(s)", ShadowToast.getTextOfLatestToast())

        // Removing the third thumbnail, the last one, asks for confirmation; after yes the count
        // drops from 3 to 2.
        remove(step3, R.id.thumb3)
        yes()
        assertEquals("2 foto(s) selecionada(s)", ShadowToast.getTextOfLatestToast())

        step3.findViewById<View>(R.id.buttonNext).performClick()
        Host.settle()
        // Both kept photos reach Backend for this vehicle, and the removed one is not uploaded.
        assertEquals(2, Backend.photos.count { it.vehicleId == vehicle.id })
        assertEquals(2, vehicle.photos.size)
        assertEquals(1, vehicle.ad!!.status)
        assertEquals(NewDoneAdActivity::class.java.name, Sell.started())
        assertEquals(Activity.RESULT_OK, shadowOf(step3).resultCode)

        // the published ad's details show the uploaded photos, as the stand-in keeps them
        Backend.clearLog()
        // The log is cleared first, so only the image GETs made by the details screen are matched
        // below.
        details(vehicle.id)
        val uploaded = Backend.photos.filter { it.vehicleId == vehicle.id }.map { "(${it.bytes.size} bytes)" }
        val pictures = Backend.requests("images.example/", "GET").map { it.reply }
        // Each image reply must equal the size text of one uploaded photo, which ties what the
        // details show to what step 3 sent.
        assertTrue(pictures.isNotEmpty() && uploaded.containsAll(pictures))
    }

    @Test
    fun anUploadedPhotoIsRemovedOnTheServerAndOnlyTheLastOne() {
        Host.backend()
        Host.signIn()
        Host.mobileToken()
        val ads = Host.launch(Intent(Sell.app, MyAdsListActivity::class.java))
        Host.settle()
        // The ads list has a single row here; its photos link opens step 3 for that ad.
        Sell.rows(ads.findViewById(R.id.recyclerViewAds)).single().findViewById<View>(R.id.linearLayoutPhotos).performClick()
        val step3 = Host.next()!!
        Host.settle(1000)
        // The two photos already on the server are loaded, hence the count of 2 before any change.
        assertEquals("2 foto(s) selecionada(s)", ShadowToast.getTextOfLatestToast())

        remove(step3, R.id.thumb1)
        Host.settle(100)
        // Removing the first of two is refused with this message and no confirmation dialog, so
        // yes is not called.
        assertTrue(Host.texts(step3).contains("Só é possível remover a última foto da lista."))

        remove(step3, R.id.thumb2)
        yes()
        // After the confirmed removal of thumb2, vehicle 5003 keeps only its first photo on the
        // server.
        assertEquals(listOf("5003-1_M.jpg"), Backend.store.vehicle(5003)!!.photos)
        assertEquals("1 foto(s) selecionada(s)", ShadowToast.getTextOfLatestToast())
    }
}
