/*
 * Exercises VehicleViewActivity under Robolectric through its vehicle display, favourite toggle,
 * contact buttons and chat button, checking both the screen and what reached Backend. The details
 * helper opens the screen by vehicle id and runs Host.settle before handing the activity back, and
 * the text helpers read labels from it. Each test starts from Host.backend and Host.mobileToken,
 * and calls Host.signIn partway through when it needs a signed-in user. Assertions read Backend's
 * request log and records (favourites, leads, store.statistics) along with Robolectric's records
 * of started activities and toasts.
 */
package br.com.melmera.socarrao.vehicle

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import backend.Backend
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.chat.ChatActivity
import br.com.melmera.socarrao.dao.LocalFavoriteDao
import br.com.melmera.socarrao.message.MessageActivity
import br.com.melmera.socarrao.user.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Opens the details of [id] as a push or the QR code does (by id, from the stand-in). */
internal fun details(id: Int): VehicleViewActivity {
    // Only EXTRA_VEHICLE_ID is passed, so the activity has to load the vehicle itself. The cast
    // fails with ClassCastException if Host.launch returns any other activity.
    val activity = Host.launch(Intent(RuntimeEnvironment.getApplication(), VehicleViewActivity::class.java)
        .putExtra(VehicleViewActivity.EXTRA_VEHICLE_ID, id)) as VehicleViewActivity
    // The activity is returned only after this settle call, so every test that uses details reads
    // the screen after it.
    Host.settle(500)
    return activity
}

/**
 * Looks the id up from the window's decor view, so it finds any view in the activity's layout.
 */
internal fun text(activity: android.app.Activity, id: Int): String = text(activity.window.decorView, id)

/**
 * If no view has that id, findViewById gives null and .text throws, so a wrong id fails the test
 * instead of comparing an empty string.
 */
internal fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

@RunWith(RobolectricTestRunner::class)
class VehicleViewTest {
    // A getter, so the application is read on each use rather than captured when the test object
    // is built.
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Host.backend()
        Host.mobileToken()
    }

    /** By id the stand-in's vehicle is shown; by object the same data is shown without a request. */
    @Test
    fun showsTheVehicleByIdAndByObject() {
        val byId = details(5001)
        assertEquals(1, Backend.requests("anuncio_por_veiculo/", "GET").size)
        // Exactly one GET means the screen fetched the ad once for the id and did not repeat the
        // request.
        assertEquals("Onix 1.0 LT", text(byId, R.id.textViewModel))
        assertEquals("R$ 72.900,00", text(byId, R.id.textViewPrice).replace(Regex("[\\s\u00a0]+"), " "))
        assertEquals("2020/2021", text(byId, R.id.textViewStret))
        assertEquals("Auto Center Porto", text(byId, R.id.textViewResellerName))
        val pictures = Backend.requests("photos.classifieds.example/veiculos/5001/5001-", "GET")
        // The isNotEmpty check keeps the assertion from passing when no photo was requested at
        // all, since all on an empty list is true.
        assertTrue(pictures.isNotEmpty() && pictures.all { it.status == 200 })

        // Empties the log so that the check below sees only requests made by the second launch.
        Backend.clearLog()
        val byObject = Host.launch(Intent(app, VehicleViewActivity::class.java)
            .putExtra(VehicleViewActivity.EXTRA_VEHICLE_OBJ, byId.mVehicle)) as VehicleViewActivity
        Host.settle(200)
        // With no method given, this counts requests of any method, so any fetch of the ad would
        // fail the test.
        assertTrue(Backend.requests("anuncio_por_veiculo/").isEmpty())
        assertEquals(text(byId, R.id.textViewModel), text(byObject, R.id.textViewModel))
        assertEquals(View.VISIBLE, byObject.findViewById<View>(R.id.buttonChat).visibility)
    }

    /** An ad the stand-in no longer has: its answer is shown and the screen closes. */
    @Test
    fun unknownVehicleShowsTheErrorAndCloses() {
        val activity = details(5012)
        assertEquals("Anúncio não encontrado ou não está mais disponível.", ShadowToast.getTextOfLatestToast())
        // isFinishing shows the activity has called finish after showing the toast.
        assertTrue(activity.isFinishing)
    }

    /** Signed in, the toggle adds then removes on the stand-in and in the local store; signed out it opens sign-in. */
    @Test
    fun favouriteToggleWhenSignedInAndSignInWhenNot() {
        val signedOut = details(5005)
        signedOut.findViewById<View>(R.id.buttonFavorite).performClick()
        // Sign-in is started for a result, so it is taken from the activity's shadow and not the
        // application's.
        val login = shadowOf(signedOut).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)
        // Signed out, the click must not reach the favourites endpoint.
        assertTrue(Backend.requests("add_favoritos").isEmpty())

        // Signs in before the second details call so the new activity starts with a session.
        Host.signIn()
        val activity = details(5005)
        activity.findViewById<View>(R.id.buttonFavorite).performClick()
        Host.settle(200)
        assertTrue(Backend.favourites.any { it.userId == 1001 && it.vehicleId == 5005 })
        assertTrue(LocalFavoriteDao.containsFavorite(app, 5005))
        assertEquals(app.getString(R.string.label_saved_ad), text(activity, R.id.textViewBtnFavorite))

        // A second click must undo both the remote and the local favourite and restore the button
        // label.
        activity.findViewById<View>(R.id.buttonFavorite).performClick()
        Host.settle(200)
        assertFalse(Backend.favourites.any { it.userId == 1001 && it.vehicleId == 5005 })
        assertFalse(LocalFavoriteDao.containsFavorite(app, 5005))
        assertEquals(app.getString(R.string.btn_save_ad), text(activity, R.id.textViewBtnFavorite))
    }

    /**
     * WhatsApp asks for the lead data (a refused e-mail keeps the dialog open), sends the lead and
     * opens WhatsApp; the phone then goes straight to the dialer with its statistic; message opens MessageActivity.
     */
    @Test
    fun whatsAppAndPhoneGoThroughTheLeadDialog() {
        // Registers a package named com.whatsapp with the shadow package manager so the screen
        // finds it installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val first = details(5003)
        first.findViewById<View>(R.id.buttonWhatsApp).performClick()
        Host.settle(100)
        // rebuilt by the system (rotation), the dialog closes; the button opens it again
        val activity = Host.recreate(first) as VehicleViewActivity
        // After recreation no fragment is left, so the button has to be tapped again to get the
        // dialog.
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
        activity.findViewById<View>(R.id.buttonWhatsApp).performClick()
        Host.settle(100)
        // single() fails if the tap added no fragment or more than one.
        val dialog = activity.supportFragmentManager.fragments.single() as DialogFragment
        val view = dialog.requireView()
        view.findViewById<EditText>(R.id.editTextName).setText("Paulo Ramos")
        view.findViewById<EditText>(R.id.editTextEmail).setText("paulo.ramos")
        view.findViewById<EditText>(R.id.editTextCellphone).setText("51998887766")
        view.findViewById<View>(R.id.buttonSave).performClick()
        // An address without "@" must leave an error on the field, and the next assertion checks
        // the dialog stays open.
        assertNotNull(view.findViewById<EditText>(R.id.editTextEmail).error)
        assertTrue(dialog.isAdded)

        view.findViewById<EditText>(R.id.editTextEmail).setText("paulo.ramos@example.com")
        view.findViewById<View>(R.id.buttonSave).performClick()
        Host.settle(200)
        val lead = Backend.leads.single()
        assertEquals(5003, lead.vehicleId)
        assertEquals("paulo.ramos@example.com", lead.email)
        val whatsApp = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, whatsApp.action)
        assertTrue(whatsApp.dataString!!.startsWith("http://api.whatsapp.com/send?phone=5551991234567"))

        // The queue of started activities must be empty here, so the next entry read comes from
        // the phone tap.
        assertNull(shadowOf(app).nextStartedActivity)
        activity.findViewById<View>(R.id.buttonPhone).performClick()
        Host.settle(200)
        assertTrue(activity.supportFragmentManager.fragments.none { it.isAdded && it is DialogFragment })
        // The phone tap adds a second lead without showing the dialog, which means the data typed
        // earlier is reused.
        assertEquals(2, Backend.leads.size)
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).nextStartedActivity.action)
        // Exactly one phone-contact statistic for 5003, so the tap records it once.
        assertEquals(1, Backend.store.statistics.count { it.action == "revenda_contatoTel" && it.vehicleId == 5003 })

        activity.findViewById<View>(R.id.buttonMessage).performClick()
        Host.settle(200)
        assertEquals(MessageActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(1, Backend.store.statistics.count { it.action == "revenda_contatoEmail" && it.vehicleId == 5003 })
    }

    /** Chat opens ChatActivity with the vehicle when signed in, and the sign-in screen when not. */
    @Test
    fun chatOpensTheChatWhenSignedIn() {
        val signedOut = details(5001)
        signedOut.findViewById<View>(R.id.buttonChat).performClick()
        // Signed out, chat asks for a result from LoginActivity, like the favourite button.
        assertEquals(LoginActivity::class.java.name, shadowOf(signedOut).nextStartedActivityForResult.intent.component!!.className)

        Host.signIn()
        val activity = details(5001)
        activity.findViewById<View>(R.id.buttonChat).performClick()
        // ChatActivity is read from the application's shadow, unlike the sign-in screen above.
        val chat = shadowOf(app).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // No toast at all means opening the chat showed no error.
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
