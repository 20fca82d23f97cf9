/*
 * Exercises step 1 of the new ad flow in two cases. In the first, every picker is filled,
 * accessories are ticked, and mileage and plate are typed, then Next writes the vehicle holder. In
 * the second, an existing ad is opened in edit mode from MyAdsListActivity and deleted. The holder
 * read back from LocalAdvertisementDao is how step 1's result is checked, since step 2 is only
 * named and not run.
 */
package br.com.melmera.socarrao.advertisement.newAd

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.advertisement.newAd.activity.MyAdsListActivity
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap1Activity
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap2Activity
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Step 1, the vehicle's data, new and edited. */
@RunWith(RobolectricTestRunner::class)
class NewAdSteap1ActivityTest {

    @Test
    fun theFieldsFilledThroughThePickersGoOnToStep2() {
        Host.backend()
        Host.signIn()
        Host.mobileToken()
        LocalAdvertisementDao.setPlanHolder(Sell.app, Sell.plan(3))
        val step1 = Host.launch(Intent(Sell.app, NewAdSteap1Activity::class.java))
        Host.settle()

        // Each pick chooses the shown text on the view with that id. The ids reached in the
        // holder, such as brand 1, model 101 and version 1011, come from these choices.
        Sell.pick(step1, R.id.editTextMoney, "Fiat")
        Sell.pick(step1, R.id.textViewModel, "Argo")
        Sell.pick(step1, R.id.textViewVersion, "1.0 Drive")
        Sell.pick(step1, R.id.editTextDistrictCard, "2020")
        Sell.pick(step1, R.id.tvYearEnd, "2021")
        Sell.pick(step1, R.id.tvColor, "Branco")
        Sell.pick(step1, R.id.tvFuel, "Flex")
        Sell.pick(step1, R.id.tvDoor, "4 portas")
        Sell.pick(step1, R.id.tvGear, "Manual")
        Sell.pick(step1, R.id.tvSeat, "Tecido")
        Sell.pick(step1, R.id.tvState, "Porto Alegre e Região")
        Sell.pick(step1, R.id.tvCity, "Porto Alegre")
        // Focus is requested before the mileage is set, and 45000 is what the holder's km must
        // hold.
        step1.findViewById<EditText>(R.id.editTextKm).apply { requestFocus(); setText("45000") }
        // Ar-condicionado and Alarme are ticked once each, giving accessory ids 1 and 5.
        Sell.row(step1.findViewById<RecyclerView>(R.id.recyclerAcessory), "Ar-condicionado").performClick()
        Sell.row(step1.findViewById<RecyclerView>(R.id.recyclerAcessory), "Alarme").performClick()
        // an accessory ticked and then unticked is not kept
        repeat(2) { Sell.row(step1.findViewById<RecyclerView>(R.id.recyclerAcessory), "Direção hidráulica").performClick() }
        assertTrue(Host.texts(step1).containsAll(listOf("Fiat", "Argo", "1.0 Drive", "2020", "2021", "Porto Alegre")))

        // Without a plate, Next shows the plate message and starts nothing.
        step1.findViewById<View>(R.id.buttonNext).performClick()
        Host.settle(100)
        assertTrue(Host.texts(step1).contains("Informe a placa."))
        assertNull(Sell.started())

        step1.findViewById<EditText>(R.id.editTextPlate).setText("ABC1D23")
        step1.findViewById<View>(R.id.buttonNext).performClick()
        assertEquals(NewAdSteap2Activity::class.java.name, Sell.started())
        // Among the ids, the holder keeps city 1 for Porto Alegre.
        val held = LocalAdvertisementDao.getVehicleHolder(Sell.app)
        assertEquals(listOf(1, 101, 1011, 2020, 2021, 45000, 1), listOf(held.brandId, held.modelId, held.versionId,
            held.manufactureYear, held.modelYear, held.km, held.cityId))
        // Hyphens are stripped before comparing, so the plate passes whether or not it is stored
        // with one. Accessories are sorted because their order is not checked.
        assertEquals("ABC1D23", held.plate?.replace("-", ""))
        assertEquals(listOf(1, 5), held.accessories!!.sorted())
    }

    @Test
    fun editModeLoadsTheAdAndDeleteDeactivatesIt() {
        Host.backend()
        Host.signIn()
        val ads = Host.launch(Intent(Sell.app, MyAdsListActivity::class.java))
        Host.settle()
        // The waiting filter holds a single ad, whose edit button opens step 1 in edit mode.
        ads.findViewById<View>(R.id.radioButtonWaiting).performClick()
        Sell.rows(ads.findViewById(R.id.recyclerViewAds)).single().findViewById<View>(R.id.linearLayoutEdit).performClick()
        val edit = Host.next()!!
        Host.settle(1500)
        // Edit mode shows the title, plate JDF9N12, the mileage with a dot as thousands separator
        // (60.000) and the city, and it locks the plate field.
        assertTrue(Host.texts(edit).containsAll(listOf("Editar anúncio", "JDF9N12", "60.000", "Porto Alegre")))
        assertFalse(edit.findViewById<EditText>(R.id.editTextPlate).isEnabled)

        // Deleting from the menu and confirming sets vehicle 5012's ad to status 2 and closes the
        // screen.
        shadowOf(edit).clickMenuItem(R.id.action_delete)
        Sell.confirm(edit)
        assertEquals(2, Backend.store.vehicle(5012)!!.ad!!.status)
        assertTrue(edit.isFinishing)
    }
}
