/*
 * Sends a message to a vehicle's seller from its details screen, as a signed-in user. It checks
 * first that an empty message is refused without any request, then that the written message
 * reaches the Backend as a lead and closes the form.
 */
package br.com.melmera.socarrao.message

import android.view.View
import android.widget.EditText
import backend.Backend
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.vehicle.details
import br.com.melmera.socarrao.vehicle.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MessageTest {

    /**
     * From the details' message button, the form comes filled with the signed-in user; an empty message
     * is refused on the screen; the written one reaches the stand-in as a lead and the screen closes with its answer.
     */
    @Test
    fun messageTheSellerFromTheDetails() {
        Host.backend()
        Host.mobileToken()
        Host.signIn()
        val app = RuntimeEnvironment.getApplication()
        // The message button on vehicle 5003's details starts the form, and Host.next() returns
        // it.
        details(5003).findViewById<View>(R.id.buttonMessage).performClick()
        val activity = Host.next() as MessageActivity
        // Name and email come filled in from the signed-in user; only the phone is typed.
        assertEquals("Ana Souza", text(activity, R.id.editTextName))
        assertEquals("ana.souza@example.com", text(activity, R.id.editTextEmail))
        activity.findViewById<EditText>(R.id.editTextPhone).setText("51998887766")

        activity.findViewById<View>(R.id.buttonSend).performClick()
        Host.settle(200)
        // With no message text, sending makes no request to contato/vendedor and the form stays
        // open.
        assertTrue(Backend.requests("contato/vendedor").isEmpty())
        assertFalse(activity.isFinishing)

        activity.findViewById<EditText>(R.id.editTextMessage).setText("Ainda está disponível? Posso ver amanhã?")
        activity.findViewById<View>(R.id.buttonSend).performClick()
        Host.settle(300)
        // single() also confirms that the refused send left no lead.
        val lead = Backend.leads.single()
        assertEquals(5003, lead.vehicleId)
        // The lead carries the signed-in user 1001 as well as vehicle 5003.
        assertEquals(1001, lead.userId)
        assertEquals("Ainda está disponível? Posso ver amanhã?", lead.message)
        // The confirmation toast repeats the prefilled sender name.
        assertEquals("Mensagem enviada para Ana Souza.", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}

