/*
 * Checks step 2 of the new ad flow, which takes the price and description and, on Next, sends the
 * vehicle to Backend. It covers a new ad built from seeded holders and an ad opened for editing.
 * Step 2 reads the plan and vehicle holders that step 1 leaves in LocalAdvertisementDao. It writes
 * the created vehicle's id back into the vehicle holder before starting step 3.
 */
package br.com.melmera.socarrao.advertisement.newAd

import android.content.Intent
import android.view.View
import android.widget.EditText
import backend.Backend
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.advertisement.newAd.activity.MyAdsListActivity
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap2Activity
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap3Activity
import br.com.melmera.socarrao.advertisement.newAd.model.Vehicle
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Step 2, the price and description; Next creates the vehicle on the server. */
@RunWith(RobolectricTestRunner::class)
class NewAdSteap2ActivityTest {

    @Test
    fun nextCreatesTheVehicleAndOpensStep3() {
        Host.backend()
        Host.signIn()
        // as step 1 leaves them
        LocalAdvertisementDao.setPlanHolder(Sell.app, Sell.plan(3))
        // The holder uses plate ABC-1D23 and plan 3. The assertions below expect the plate without
        // its hyphen and the ad on plan 3.
        LocalAdvertisementDao.setVehicleHolder(Sell.app, Vehicle(userId = 1001, category = 1, brandId = 1, brandName = "Fiat",
            modelId = 101, versionId = 1011, manufactureYear = 2020, modelYear = 2021, plate = "ABC-1D23", fuelId = 3,
            gearId = 41, accessories = listOf(1, 2), colorId = 1, doorId = 32, seatsId = 51, regionId = 1, cityId = 1, km = 45000))
        val step2 = Host.launch(Intent(Sell.app, NewAdSteap2Activity::class.java))
        Host.settle()
        // The WebView must have loaded a page whose URL ends in .html.
        assertTrue(shadowOf(step2.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl.endsWith(".html"))

        // An empty price is refused before any vehicle/store request is made.
        step2.findViewById<View>(R.id.buttonNext).performClick()
        Host.settle(100)
        assertTrue(Host.texts(step2).contains("Informe o preço."))
        assertTrue(Backend.requests("vehicle/store").isEmpty())

        // The price is typed as digits with two implied decimal places, so 4500000 becomes
        // 45000.0.
        step2.findViewById<EditText>(R.id.editTextMoney).setText("4500000")
        step2.findViewById<EditText>(R.id.editTextDescription).setText("Único dono, revisado.")
        step2.findViewById<View>(R.id.buttonNext).performClick()
        Host.settle()

        // The new vehicle is the last one in Backend: owner 1001, version 1011, the hyphen-free
        // plate, price 45000.0, the description, plan 3 and ad status 0.
        val vehicle = Backend.vehicles.last()
        assertEquals(listOf<Any?>(1001, 1011, "ABC1D23", 45000.0, "Único dono, revisado.", 3, 0),
            listOf(vehicle.ownerUserId, vehicle.versionId, vehicle.plate, vehicle.price, vehicle.description, vehicle.ad?.planId, vehicle.ad?.status))
        // Its id is written back into the vehicle holder. Step 3 is started exactly once, since
        // the second Sell.started() returns null.
        assertEquals(vehicle.id, LocalAdvertisementDao.getVehicleHolder(Sell.app).vehicleId)
        assertEquals(NewAdSteap3Activity::class.java.name, Sell.started())
        assertNull(Sell.started())
    }

    @Test
    fun anEditedAdIsUpdated() {
        Host.backend()
        Host.signIn()
        val ads = Host.launch(Intent(Sell.app, MyAdsListActivity::class.java))
        Host.settle()
        // The waiting ad is opened for editing, and step 1 is passed unchanged.
        ads.findViewById<View>(R.id.radioButtonWaiting).performClick()
        Sell.rows(ads.findViewById(R.id.recyclerViewAds)).single().findViewById<View>(R.id.linearLayoutEdit).performClick()
        val step1 = Host.next()!!
        Host.settle(1500)
        step1.findViewById<View>(R.id.buttonNext).performClick()
        val step2 = Host.next()!!
        Host.settle()
        // Step 2 shows the stored price in Brazilian format, 114.900,00.
        assertTrue(Host.texts(step2).containsAll(listOf("Editar anúncio", "114.900,00")))

        // Typing 10990000 gives 109900.0 by the same two implied decimals. The update keeps
        // version 4021 and ad status 0 on vehicle 5012, and step 3 follows.
        step2.findViewById<EditText>(R.id.editTextMoney).setText("10990000")
        step2.findViewById<View>(R.id.buttonNext).performClick()
        Host.settle()
        val vehicle = Backend.store.vehicle(5012)!!
        assertEquals(listOf<Any>(109900.0, 4021, 0), listOf(vehicle.price, vehicle.versionId, vehicle.ad!!.status))
        assertEquals(NewAdSteap3Activity::class.java.name, Sell.started())
    }
}
