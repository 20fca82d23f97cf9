/*
 * Runs step 5, the payment, on a vehicle held on plan 3. The local price function reads the shown
 * price after each action. The card attempt is checked to leave no ad/store request. The slip
 * attempt is checked against the Backend payment it creates and the AdResponse passed on to
 * NewDoneAdActivity. The steps must run in this order, since the slip's amount depends on the
 * coupon applied first.
 */
package br.com.melmera.socarrao.advertisement.newAd

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import backend.Backend
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap5Activity
import br.com.melmera.socarrao.advertisement.newAd.activity.NewDoneAdActivity
import br.com.melmera.socarrao.advertisement.newAd.model.AdResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Step 5, the payment: coupon, card (refused) and payment slip. */
@RunWith(RobolectricTestRunner::class)
class NewAdSteap5ActivityTest {

    @Test
    fun theCouponLowersThePriceTheCardIsRefusedAndTheSlipIsIssued() {
        Host.backend()
        Host.signIn()
        // Plan 3 is the Destaque plan, whose 59,90 price the screen shows.
        val vehicle = Sell.heldVehicle(3)
        val step5 = Host.launch(Intent(Sell.app, NewAdSteap5Activity::class.java))
        Host.settle()
        // Local helper that sets the text of a field on step5 by id.
        fun type(id: Int, text: String) = step5.findViewById<EditText>(id).setText(text)
        // single fails if no text, or more than one, starts with R$; keeping only digits and the
        // comma turns the formatted price into, e.g., 59,90.
        fun price() = Host.texts(step5).single { it.startsWith("R$") }.filter { it.isDigit() || it == ',' }
        assertTrue(Host.texts(step5).contains("Destaque"))
        assertEquals("59,90", price())

        // The coupon code goes into the editTextPlate field; VERAO2023 leaves the price at 59,90,
        // so it is not applied.
        type(R.id.editTextPlate, "VERAO2023")
        step5.findViewById<View>(R.id.buttonApplyCupom).performClick()
        Host.settle()
        assertEquals("59,90", price())
        type(R.id.editTextPlate, "BEMVINDO10")
        step5.findViewById<View>(R.id.buttonApplyCupom).performClick()
        Host.settle()
        // BEMVINDO10 takes 10 percent off: 59,90 × 0,9 = 53,91.
        assertEquals("53,91", price())

        // the card: its data is valid, the card service refuses it and nothing is sent
        type(R.id.editTextDistrictCard, "Rua A"); type(R.id.tvYearEnd, "10"); type(R.id.editTextDistrict, "Centro")
        type(R.id.editTextZipCode, "90000000"); type(R.id.tvCity, "Porto Alegre"); type(R.id.editTextCpf, "52998224725")
        type(R.id.editTextDateOfBirth, "31051990"); type(R.id.editTextEmail, "ana.souza@example.com")
        type(R.id.editTextPhone, "51991234567"); type(R.id.editTextName, "Ana Souza")
        type(R.id.editTextNumberOfCard, "4111111111111111"); type(R.id.editTextValidy, "122030"); type(R.id.editTextCode, "123")
        step5.findViewById<View>(R.id.buttonNext).performClick()
        Host.settle()
        // Next is enabled again after the refusal, so the user can retry or switch to the slip.
        assertTrue(step5.findViewById<View>(R.id.buttonNext).isEnabled)
        assertTrue(Backend.requests("ad/store").isEmpty())
        // The refusal surfaces only as this generic request-error toast.
        assertEquals(step5.getString(R.string.msg_error_complete_request), ShadowToast.getTextOfLatestToast())

        // the payment slip (a second tap on the card keeps the card chosen)
        step5.findViewById<View>(R.id.cardViewCard).performClick()
        step5.findViewById<View>(R.id.cardViewBillet).performClick()
        type(R.id.editTextFullName, "Ana Souza"); type(R.id.editTextStretBillet, "Rua A"); type(R.id.editTextNumberBillet, "10")
        type(R.id.editTextDistrictBillet, "Centro"); type(R.id.editTextZipCodeBillet, "90000000")
        type(R.id.editTextCityBillet, "Porto Alegre"); type(R.id.editTextCpfBillet, "52998224725")
        type(R.id.editTextDateOfBirthBillet, "31051990"); type(R.id.editTextEmailBillet, "ana.souza@example.com")
        type(R.id.editTextPhoneBillet, "51991234567")
        step5.findViewById<View>(R.id.buttonNext).performClick()
        Host.settle()

        val slip = Backend.payments.single { it.advertisementId == vehicle.ad!!.id }
        // The slip's amount is the discounted 53.91, not 59.90, so the coupon carries over into
        // the payment.
        assertEquals(listOf<Any>("BOLETO", 53.91, "ISSUED"), listOf(slip.method, slip.amount, slip.status))
        // The ad stays at status 0 while the slip is unpaid.
        assertEquals(0, vehicle.ad!!.status)
        val done = shadowOf(Sell.app).nextStartedActivity
        assertEquals(NewDoneAdActivity::class.java.name, done.component!!.className)
        // The done screen receives the slip's digitable line as the barcode number it shows.
        assertEquals(slip.digitableLine, (done.getSerializableExtra(NewDoneAdActivity.OBJECT_INFO) as AdResponse).info!!.barcodeNumber)
        assertEquals(Activity.RESULT_OK, shadowOf(step5).resultCode)
    }
}
