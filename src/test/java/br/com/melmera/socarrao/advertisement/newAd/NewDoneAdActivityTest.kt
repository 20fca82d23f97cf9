/*
 * Covers NewDoneAdActivity in its two modes. Launched with an AdResponse under OBJECT_INFO, it
 * shows the slip's number and opens the PDF address. Launched without it on a vehicle held on plan
 * 1, it hides the slip and offers sending the vehicle to dealers, which creates Backend leads.
 */
package br.com.melmera.socarrao.advertisement.newAd

import android.content.Intent
import android.view.View
import backend.Backend
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.advertisement.newAd.activity.NewDoneAdActivity
import br.com.melmera.socarrao.advertisement.newAd.model.AdResponse
import br.com.melmera.socarrao.advertisement.newAd.model.Info
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The done screen: the payment slip's link, and the resale plan's offer to the dealers. */
@RunWith(RobolectricTestRunner::class)
class NewDoneAdActivityTest {

    @Test
    fun theSlipOpensAndTheResaleVehicleIsSentToTheDealers() {
        Host.backend()
        Host.signIn()
        Sell.heldVehicle(3)
        val pdf = "https://boletos.carmarket.example/boleto/90002-00090001.pdf"
        val slip = Host.launch(Intent(Sell.app, NewDoneAdActivity::class.java).putExtra(NewDoneAdActivity.OBJECT_INFO,
            AdResponse(Info("23790.90000 00090.002007 00000.900019 5 16660000005391", pdf.removeSuffix(".pdf"), pdf))))
        Host.settle()
        assertTrue(Host.texts(slip).contains("23790.90000 00090.002007 00000.900019 5 16660000005391"))
        // With slip info present, the send-to-dealers text is not shown.
        assertFalse(Host.texts(slip).contains("Enviar para lojistas"))
        slip.findViewById<View>(R.id.buttonOpenBillet).performClick()
        // The open-slip button starts an intent whose data is the PDF address.
        assertEquals(pdf, shadowOf(Sell.app).nextStartedActivity.dataString)

        val vehicle = Sell.heldVehicle(1)
        // No OBJECT_INFO extra here, so the screen takes the plan 1 send-to-dealers branch.
        val done = Host.launch(Intent(Sell.app, NewDoneAdActivity::class.java))
        Host.settle()
        assertFalse(Host.texts(done).contains("Abrir boleto"))
        done.findViewById<View>(R.id.buttonSendLead).performClick()
        Host.settle()
        assertEquals("Veículo enviado para os lojistas.", ShadowToast.getTextOfLatestToast())
        val leads = Backend.leads.filter { it.vehicleId == vehicle.id && it.type == "revenda" }
        // One revenda lead is created per dealer, for resellers 1 and 3; sorting makes the check
        // independent of their order.
        assertEquals(listOf(1, 3), leads.map { it.resellerId }.sorted())
    }
}
