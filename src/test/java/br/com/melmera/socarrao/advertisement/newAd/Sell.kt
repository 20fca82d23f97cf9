package br.com.melmera.socarrao.advertisement.newAd

import br.com.melmera.socarrao.Host.texts
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.AdRec
import backend.Backend
import backend.Store
import backend.VehicleRec
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.MainActivity
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.advertisement.newAd.model.Advertisement
import br.com.melmera.socarrao.advertisement.newAd.model.PlainAd
import br.com.melmera.socarrao.advertisement.newAd.model.Vehicle
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import br.com.melmera.socarrao.user.bottomSheet.UpdateUserBottomSheet
import br.com.melmera.socarrao.utils.BottomSheetDefault
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * The sell flow's test helpers: the access token and the holders the steps hand on, lists and
 * texts on screen, the pickers of step 1 and the confirmation sheets.
 */
object Sell {
    val app get() = RuntimeEnvironment.getApplication()

    fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    fun grantStorage() = grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Opens the home screen and lets go what it starts by itself. */
    fun main(): Activity {
        val main = Host.launch(Intent(app, MainActivity::class.java))
        Host.settle()
        while (shadowOf(app).nextStartedActivity != null) continue
        return main
    }

    /** The stand-in's plan as the plan list hands it to LocalAdvertisementDao. */
    fun plan(id: Int): PlainAd = Backend.store.plan(id)!!.let {
        PlainAd(it.id, it.version, it.title, it.price, it.description, it.popular, it.searchStars, it.spotlightDays, it.days)
    }

    /**
     * A vehicle of the signed-in seed user saved on the stand-in on plan [planId] (its ad awaiting
     * payment), held with the plan as step 2 leaves them for the next steps.
     */
    fun heldVehicle(planId: Int): VehicleRec {
        val id = Backend.store.nextId()
        val vehicle = VehicleRec(id = id, ownerUserId = 1001, brandId = 1, modelId = 101, versionId = 1011,
            yearFabrication = 2020, yearModel = 2021, colorId = 1, fuelId = 3, cityId = 1, regionId = 1, price = 45000.0,
            km = 45000, plate = "ABC1D23", photoBaseUrl = "https://images.example/1001/$id/", createdAt = Store.now(),
            ad = AdRec(id = Backend.store.nextId(), planId = planId, status = 0, createdAt = Store.now()))
        synchronized(Backend.store) { Backend.store.vehicles.add(vehicle) }
        LocalAdvertisementDao.setPlanHolder(app, plan(planId))
        LocalAdvertisementDao.setVehicleHolder(app, Vehicle(userId = 1001, vehicleId = id, brandId = 1, brandName = "Fiat",
            planId = planId, advertisement = Advertisement(vehicle.ad!!.id, id)))
        return vehicle
    }

    /** A JPEG photo file, as a camera or gallery gives one. */
    fun jpeg(name: String): File {
        val file = File(app.cacheDir, name)
        ImageIO.write(BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", file)
        return file
    }

    /** Lays [list] out tall enough for every row and returns the rows. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun row(list: RecyclerView, text: String): View = rows(list).first { texts(it).contains(text) }


    /** The screen the app asked for last (its class name), or null. */
    fun started(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * Taps [fieldId] on [screen], starts the picker it asks for, taps the row [choice] and OK, and
     * hands the picker's result back to [screen] as the platform does.
     */
    fun pick(screen: Activity, fieldId: Int, choice: String) {
        screen.findViewById<View>(fieldId).performClick()
        val request: Intent = shadowOf(app).nextStartedActivity
        val picker = Host.launch(request)
        Host.settle(300)
        row(picker.findViewById(R.id.recyclerView), choice).performClick()
        picker.findViewById<View>(R.id.textViewBtnOk).performClick()
        shadowOf(screen).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        Host.settle(100)
    }

    /** Answers "yes" on the confirmation sheet [screen] shows. */
    fun confirm(screen: Activity) {
        Host.settle(400)
        val sheet = (screen as FragmentActivity).supportFragmentManager
            .findFragmentByTag(UpdateUserBottomSheet.FRAGMENT_KEY) as BottomSheetDefault
        sheet.buttonSave.performClick()
        Host.settle()
    }
}
