/*
 * Checks what step 4 demands before Next opens step 5. In both profile cases it needs the
 * vehicle's document; for a newly added user it also needs a CPF and two personal photos.
 * document() feeds a card a JPEG through the gallery option, and next() clicks Next and reports
 * which activity started, or null. Uploaded documents are read back from Backend by type, and the
 * CPF typed in step 4 is checked on Backend's user record.
 */
package br.com.melmera.socarrao.advertisement.newAd

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import backend.Backend
import backend.UserRec
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdPhotoSteap4Activity
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap5Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Step 4, the documents. */
@RunWith(RobolectricTestRunner::class)
class NewAdPhotoSteap4ActivityTest {

    /** Taps the document card [card], picks a photo from the gallery and hands it back. */
    private fun document(step4: Activity, card: Int) {
        // The card opens a dialog whose gallery option starts a picker. That picker Intent is
        // answered with RESULT_OK and the file from Sell.jpeg, as if a photo had been chosen.
        step4.findViewById<View>(card).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.linearLayoutGallery).performClick()
        val gallery = shadowOf(Sell.app).nextStartedActivity
        shadowOf(step4).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(Sell.jpeg("doc.jpg"))))
        Host.settle()
    }

    /**
     * Returns the class name of the activity Next started, or null when validation kept the user
     * on step 4.
     */
    private fun next(step4: Activity): String? {
        step4.findViewById<View>(R.id.buttonNext).performClick()
        Host.settle(100)
        return Sell.started()
    }

    @Test
    fun aCompleteProfileSendsTheVehicleDocumentAndGoesOn() {
        Host.backend()
        Host.signIn()
        Sell.grant(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The held vehicle's ad is the one the vehicle document must be filed under.
        val vehicle = Sell.heldVehicle(3)
        val step4 = Host.launch(Intent(Sell.app, NewAdPhotoSteap4Activity::class.java))
        Host.settle()

        // With no document chosen, Next starts nothing and asks for the vehicle's document.
        assertNull(next(step4))
        assertTrue(Host.texts(step4).contains("Envie a foto do documento do veículo."))

        document(step4, R.id.uiCardDocument3)
        // Exactly one document, of type crv, is filed for this ad by user 1001.
        assertEquals(listOf("crv"), Backend.documents.filter { it.advertisementId == vehicle.ad!!.id && it.userId == 1001 }.map { it.type })
        assertEquals(NewAdSteap5Activity::class.java.name, next(step4))
    }

    /** Step 4 for a new user whose profile is not verified, with [cpf] stored as the user's document. */
    private fun incompleteProfile(cpf: String = ""): Pair<UserRec, Activity> {
        Host.backend()
        // A fresh user is added with cpf as its stored document, signed in, and made owner of the
        // held vehicle. The default cpf is empty, so step 4 then has no stored CPF.
        val user = Backend.store.addUser("Eva Lima", "eva.lima@example.com", "senha123").apply { document = cpf }
        Host.signIn("eva.lima@example.com", "senha123")
        Sell.grant(Manifest.permission.READ_EXTERNAL_STORAGE)
        Sell.heldVehicle(3).ownerUserId = user.id
        val step4 = Host.launch(Intent(Sell.app, NewAdPhotoSteap4Activity::class.java))
        Host.settle()
        return user to step4
    }

    @Test
    fun anIncompleteProfileAlsoNeedsTheCpfAndTheOwnersDocuments() {
        val (user, step4) = incompleteProfile()

        // Checks come in order: after the vehicle document the CPF is asked for, and after the CPF
        // the user's own document.
        document(step4, R.id.uiCardDocument3)
        assertNull(next(step4))
        assertTrue(Host.texts(step4).contains("Informe o seu CPF."))
        step4.findViewById<EditText>(R.id.uiCpfUser).setText("12345678909")
        assertNull(next(step4))
        assertTrue(Host.texts(step4).contains("Envie a foto do seu documento."))

        document(step4, R.id.uiCardDocument)
        document(step4, R.id.uiCardDocumentWithMe)
        // Documents are filed under the user's id in upload order: crv, then personalDocument,
        // then selfie.
        assertEquals(listOf("crv", "personalDocument", "selfie"), Backend.documents.filter { it.userId == user.id }.map { it.type })
        assertEquals(NewAdSteap5Activity::class.java.name, next(step4))
        // The typed CPF is read from Backend's user record only after moving on and settling once
        // more.
        Host.settle()
        assertEquals("12345678909", Backend.store.user(user.id)!!.document)
    }

    @Test
    fun anIncompleteProfileWithAStoredCpfNeedsOnlyTheDocuments() {
        // With the CPF already stored, no CPF prompt blocks Next once the three documents are
        // sent.
        val step4 = incompleteProfile("12345678909").second

        document(step4, R.id.uiCardDocument3)
        document(step4, R.id.uiCardDocument)
        document(step4, R.id.uiCardDocumentWithMe)
        assertEquals(NewAdSteap5Activity::class.java.name, next(step4))
    }
}
