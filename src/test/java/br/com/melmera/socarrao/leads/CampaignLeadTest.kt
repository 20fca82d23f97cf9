/*
 * Opens the details of vehicle 5004, follows its campaign badge to the lead form and fills that
 * form in with no signed-in user. It then checks the one lead the Backend received, the user data
 * kept by LocalUserDao, the toast and that the form closes.
 */
package br.com.melmera.socarrao.leads

import android.view.View
import android.widget.EditText
import backend.Backend
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.vehicle.details
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CampaignLeadTest {

    /** A campaign vehicle's badge opens the lead form; without an account the typed data is kept and the lead sent. */
    @Test
    fun campaignLeadFromTheDetailsIsSent() {
        Host.backend()
        Host.mobileToken()
        val vehicle = details(5004)
        val badge = vehicle.findViewById<View>(R.id.imgCampaign)
        // The badge is visible only for a campaign vehicle, and 5004 is one; its lead goes to
        // reseller 2.
        assertEquals(View.VISIBLE, badge.visibility)
        badge.performClick()
        // Host.next() is expected to return the activity the badge tap started.
        val activity = Host.next() as CampaignLeadActivity
        activity.findViewById<EditText>(R.id.editTextName).setText("Marta Dias")
        activity.findViewById<EditText>(R.id.editTextEmail).setText("marta.dias@example.com")
        activity.findViewById<EditText>(R.id.editTextCellphone).setText("54991234876")
        activity.findViewById<View>(R.id.buttonSend).performClick()
        Host.settle(300)

        // single() also fails if the send produced more than one lead.
        val lead = Backend.leads.single()
        assertEquals(5004, lead.vehicleId)
        assertEquals(2, lead.resellerId)
        assertEquals("Marta Dias", lead.name)
        // The message is built from the typed data, with the phone formatted as area code, then a
        // 5-4 split: 54991234876 becomes (54) 99123-4876.
        assertTrue(lead.message.startsWith("Olá sou Marta Dias, telefone (54) 99123-4876"))
        // Without an account, the typed name is stored locally as the temporary user.
        assertEquals("Marta Dias", LocalUserDao.getUserTemp(RuntimeEnvironment.getApplication())!!.user!!.name)
        assertEquals("Enviado com sucesso!", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}

