/*
 * Drives the five CreateAdSetp activities under Robolectric for three cases: a new ad paid by
 * slip, a card payment that is refused and then retried, and an edit started from the my-ads list.
 * Each test starts from Desk.session(). It moves from one step to the next by clicking
 * textViewNext and taking the activity Host.next() returns, so the steps must be clicked in order.
 * Picker screens are never opened: Desk.pick hands each button the result Intent a picker would
 * return, under the extra keys the steps read. Assertions read Backend's vehicles, payments and
 * request log, the holder kept by LocalAdvertisementDao, and the activities started on the
 * application's shadow.
 */
package br.com.melmera.socarrao.advertisement

import android.app.Activity
import android.content.Intent
import android.widget.RadioButton
import backend.Backend
import br.com.melmera.socarrao.Desk
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import br.com.melmera.socarrao.entity.Accessory
import br.com.melmera.socarrao.entity.Brand
import br.com.melmera.socarrao.entity.City
import br.com.melmera.socarrao.entity.Color
import br.com.melmera.socarrao.entity.Door
import br.com.melmera.socarrao.entity.Fuel
import br.com.melmera.socarrao.entity.Gear
import br.com.melmera.socarrao.entity.Model
import br.com.melmera.socarrao.entity.Plan
import br.com.melmera.socarrao.entity.Region
import br.com.melmera.socarrao.entity.Seat
import br.com.melmera.socarrao.entity.Version
import br.com.melmera.socarrao.entity.holder.AdvertisementHolder
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class CreateAdStepsTest {
    /**
     * Read through a getter, so every use asks Robolectric for the current application instead of
     * one captured when the test object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test. Apart from the holder the card test seeds itself, it is the only
     * setup these tests get.
     */
    @Before
    fun setUp() = Desk.session()

    /**
     * Wraps one Serializable value in an otherwise empty Intent, the shape of result Desk.pick
     * delivers to a step's button. Int and String extras are built inline with putExtra instead.
     */
    private fun extra(key: String, value: Serializable) = Intent().putExtra(key, value)

    /** The five old steps create the vehicle and its ad on the stand-in, paid by slip. */
    @Test
    fun createsAnAdThroughTheOldSteps() {
        // Clicking Next with nothing chosen must be refused: the empty-category message appears
        // and no activity is started, so step 2 cannot be reached with a blank category.
        val step1 = Host.launch(Intent(app, CreateAdSetp1Activity::class.java)) as CreateAdSetp1Activity
        step1.textViewNext.performClick()
        Host.settle(100)
        assertTrue(Desk.shows(step1, app.getString(R.string.advertisement_msg_error_empty_category)))
        assertNull(shadowOf(app).nextStartedActivity)

        // The car radio button fills the category. Each pick then supplies the object whose id the
        // assertions expect on the vehicle at the end, for example brand 1, model 101 and version
        // 1011.
        step1.findViewById<RadioButton>(R.id.radioButtonCar).performClick()
        Desk.pick(step1, step1.buttonBrand, extra("extraSelectedBrandObj", Brand().apply { id = 1; name = "Fiat" }))
        Desk.pick(step1, step1.buttonModel, extra("extraSelectedModelObj", Model().apply { id = 101; name = "Argo" }))
        Desk.pick(step1, step1.buttonVersion, extra("extraSelectedVersionObj", Version().apply { id = 1011; name = "1.0 Drive" }))
        // Both years travel as plain Int extras under one shared key. The button each one is
        // delivered to decides that 2020 becomes the fabrication year and 2021 the model year.
        Desk.pick(step1, step1.buttonYearFabrication, Intent().putExtra("extraSelectedYear", 2020))
        Desk.pick(step1, step1.buttonYearModel, Intent().putExtra("extraSelectedYear", 2021))
        step1.textViewNext.performClick()

        val step2 = Host.next() as CreateAdSetp2Activity
        Desk.pick(step2, step2.buttonColor, extra("extraSelectedColorObj", Color().apply { id = 1; name = "Branco" }))
        Desk.pick(step2, step2.buttonFuel, extra("extraSelectedFuelObj", Fuel().apply { id = 3; name = "Flex" }))
        Desk.pick(step2, step2.buttonDoor, extra("extraSelectedDoorObj", Door().apply { id = 32; name = "4 portas" }))
        Desk.pick(step2, step2.buttonGear, extra("extraSelectedGearObj", Gear().apply { id = 41; name = "Manual" }))
        Desk.pick(step2, step2.buttonSeat, extra("extraSelectedSeatObj", Seat().apply { id = 51; name = "Tecido" }))
        // Accessories arrive as a Gson JSON array rather than a Serializable. Their ids, 1 and 6,
        // are what vehicle.accessories must hold at the end, in that order.
        Desk.pick(step2, step2.buttonAccessory, Intent().putExtra("extraSelectedAccessoryJson",
            Gson().toJson(listOf(Accessory(1, "Ar-condicionado"), Accessory(6, "Airbag")))))
        Desk.pick(step2, step2.buttonRegion, extra("extraSelectedRegionObj", Region().apply { id = 1; name = "Porto Alegre e Região" }))
        // The city carries regionId 1 to match the region picked just above, and its id 2 is the
        // cityId asserted on the vehicle.
        Desk.pick(step2, step2.buttonCity, extra("extraSelectedCityObj", City().apply { id = 2; regionId = 1; name = "Canoas" }))
        step2.textViewNext.performClick()

        val step3 = Host.next() as CreateAdSetp3Activity
        // The price is typed as text. "45000" comes back as vehicle.price, which the assertion
        // turns into the Int 45000.
        step3.editTextPrice.setText("45000")
        step3.editTextMileage.setText("30000")
        step3.editTextPlate.setText("ABC-1234")
        step3.editTextDescription.setText("Único dono")
        step3.textViewNext.performClick()

        val step4 = Host.next() as CreateAdSetp4Activity
        // The plan grid is read only after settling, since its adapter is filled after the step
        // opens.
        Host.settle(500)
        val plans = step4.gridViewPlan.adapter
        // The plan with id 2 is found by scanning the adapter, so the test does not depend on
        // where that plan sits in the grid. first throws if no such plan is listed.
        val basic = (0 until plans.count).first { (plans.getItem(it) as Plan).id == 2 }
        // performItemClick needs a view, so the adapter builds one for that position, and the
        // position doubles as the row id.
        step4.gridViewPlan.performItemClick(plans.getView(basic, null, step4.gridViewPlan), basic, basic.toLong())
        step4.textViewNext.performClick()

        val step5 = Host.next() as CreateAdSetp5Activity
        // Choosing the slip and clicking Next is what creates the vehicle, its ad and the payment.
        // The longer settle comes before every Backend read below.
        step5.radioButtonPaymentSlip.performClick()
        step5.textViewNext.performClick()
        Host.settle(1500)

        // The last vehicle in Backend is taken to be the one just created. The paired lists
        // compare, in one assertion, owner 1001, ids 1, 101 and 1011, years 2020 and 2021, city 2
        // and price 45000.
        val vehicle = Backend.vehicles.last()
        assertEquals(listOf(1001, 1, 101, 1011, 2020, 2021, 2, 45000), listOf(vehicle.ownerUserId, vehicle.brandId,
            vehicle.modelId, vehicle.versionId, vehicle.yearFabrication, vehicle.yearModel, vehicle.cityId, vehicle.price.toInt()))
        assertEquals(listOf(1, 6), vehicle.accessories)
        assertEquals(2, vehicle.ad!!.planId)
        // An issued slip leaves the ad at status 0, and plan 2 is the one clicked in step 4.
        assertEquals(0, vehicle.ad!!.status)
        // single fails if the ad has no payment or more than one, so exactly one BOLETO payment in
        // ISSUED state must exist for it.
        val slip = Backend.payments.single { it.advertisementId == vehicle.ad!!.id }
        assertEquals("BOLETO" to "ISSUED", slip.method to slip.status)
        // The slip's URL must also land in the locally stored AdvertisementHolder as
        // paymentSlipUrl, the same field the success-screen test seeds.
        assertEquals(slip.url, LocalAdvertisementDao.getAdvertisementHolder(app).paymentSlipUrl)
        // Step 5 finishes itself and starts CreateAdSuccessActivity.
        assertTrue(step5.isFinishing)
        assertEquals(CreateAdSuccessActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** The card goes to the stand-in's card endpoint, which refuses it: the ad stays unpaid and the step stays. */
    @Test
    fun cardPaymentIsRefusedAndTheStepStays() {
        // Seeds the holder as steps 1 to 4 would leave it, so step 5 can be opened directly. Plan
        // 3 comes with a price of 59.90, and showDialogInformation is off.
        val holder = AdvertisementHolder().apply {
            userId = 1001; categoryId = 1; brandId = 1; modelId = 101; versionId = 1011; yearFabrication = 2020
            yearModel = 2021; colorId = 1; fuelId = 3; doorId = 32; gearId = 41; seatId = 51; regionId = 1; cityId = 2
            price = 45000.0; mileage = 30000; plate = "ABC-1234"; planId = 3
            plan = Plan().apply { id = 3; name = "Destaque"; price = "59.90" }
            showDialogInformation = false
        }
        LocalAdvertisementDao.setAdvertisementHolder(app, holder)
        val step5 = Host.launch(Intent(app, CreateAdSetp5Activity::class.java)) as CreateAdSetp5Activity
        // Without a chosen form of payment, Next only shows the select-payment message.
        step5.textViewNext.performClick()
        Host.settle(100)
        assertTrue(Desk.shows(step5, app.getString(R.string.advertisement_msg_error_select_form_of_payment)))

        // The card path: the card fields are typed after the credit card radio button is clicked.
        step5.radioButtonCreditCard.performClick()
        step5.editTextCardName.setText("ANA SOUZA")
        step5.editTextCardNumber.setText("4111111111111111")
        step5.editTextExpiryDate.setText("12/2031")
        step5.editTextSecurityCode.setText("123")
        step5.textViewNext.performClick()
        Host.settle(500)

        // Even though the card is refused, the vehicle already exists with owner 1001. A payment
        // row is stored for its ad as CARD and UNPAID, keeping only 1111, the last four digits of
        // the entered number.
        val vehicle = Backend.vehicles.last()
        assertEquals(1001, vehicle.ownerUserId)
        val card = Backend.payments.single { it.advertisementId == vehicle.ad!!.id }
        assertEquals(listOf("CARD", "UNPAID", "1111"), listOf(card.method, card.status, card.cardLast4))
        assertEquals(0, vehicle.ad!!.status)
        // The refusal text is shown on step 5, which neither finishes nor starts the success
        // screen, so the user can try again.
        assertTrue(Desk.shows(step5, "Pagamento não autorizado"))
        assertFalse(step5.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)

        // a second try pays again for the same ad, without creating another one
        val vehicles = Backend.vehicles.size
        // Clicking Next again reuses the ad made on the first try. The vehicle count stays the
        // same and the ad now has two CARD payments.
        step5.textViewNext.performClick()
        Host.settle(500)
        assertEquals(vehicles, Backend.vehicles.size)
        assertEquals(2, Backend.payments.count { it.advertisementId == vehicle.ad!!.id && it.method == "CARD" })
    }

    /** Editing from my ads runs the same steps filled from the ad; an active ad asks no payment and is updated. */
    @Test
    fun editsAnAdThroughTheSameSteps() {
        // Edit starts from the old my-ads list. The row for vehicle 5003 is bound by hand, and its
        // edit button opens step 1 already filled from that ad.
        val list = Host.launch(Intent(app, MyAdvertisementListActivity::class.java)) as MyAdvertisementListActivity
        Host.settle(500)
        val position = list.mMyVehicleList!!.indexOfFirst { it.vehicleId == 5003 }
        val holder = list.recyclerViewAds.adapter!!.createViewHolder(list.recyclerViewAds, 0)
        list.recyclerViewAds.adapter!!.bindViewHolder(holder, position)
        holder.itemView.findViewById<android.view.View>(R.id.linearLayoutBtnEdit).performClick()

        val step1 = Host.next() as CreateAdSetp1Activity
        // Steps 1 and 2 are passed without changes. Only the price in step 3 is edited, to 39900.
        step1.textViewNext.performClick()
        val step2 = Host.next() as CreateAdSetp2Activity
        step2.textViewNext.performClick()
        val step3 = Host.next() as CreateAdSetp3Activity
        step3.editTextPrice.setText("39900")
        step3.textViewNext.performClick()
        val step4 = Host.next() as CreateAdSetp4Activity
        Host.settle(500)
        step4.textViewNext.performClick()
        val step5 = Host.next() as CreateAdSetp5Activity
        // For an ad being edited, the payment section is GONE, so Next on step 5 goes straight to
        // the update.
        assertEquals(android.view.View.GONE, step5.linearLayoutFormOfPayment.visibility)
        step5.textViewNext.performClick()
        Host.settle(500)

        // Backend must hold the new price 39900 and exactly one editar_veiculo request. The ad
        // must stay at status 1 on plan 2, with no payment linked to vehicle 5003.
        val vehicle = Backend.vehicles.single { it.id == 5003 }
        assertEquals(39900, vehicle.price.toInt())
        assertEquals(1, Backend.requests("editar_veiculo").size)
        assertEquals(listOf(1, 2), listOf(vehicle.ad!!.status, vehicle.ad!!.planId))
        assertTrue(Backend.payments.none { it.vehicleId == 5003 })
        // The success screen labels its button with the finish-edit string when it follows an
        // edit.
        val success = Host.next() as CreateAdSuccessActivity
        assertEquals(app.getString(R.string.advertisement_btn_finish_edit), success.textViewBtnContinueWithoutPhotos.text.toString())
    }
}
