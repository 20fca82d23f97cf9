/*
 * Drives the favourites screen under Robolectric. The Backend, a mobile token and a signed-in
 * session are set up before the screen is launched. The test then checks the two rows and follows
 * a row tap and a phone tap to the intents they start. Last, it removes a favourite through its
 * confirmation dialog and checks both the Backend's records and the adapter.
 */
package br.com.melmera.socarrao.favorite

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.vehicle.VehicleViewActivity
import br.com.melmera.socarrao.vehicle.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FavoriteListTest {

    /** The signed-in user's favourites from the stand-in; a row opens its details, its phone dials; removing one confirms and drops it there too. */
    @Test
    fun listsOpensAndRemovesFavourites() {
        // The Backend, token and sign-in come before the launch, so the screen starts with a user
        // who already has favourites.
        Host.backend()
        Host.mobileToken()
        Host.signIn()
        val app = RuntimeEnvironment.getApplication()
        val activity = Host.launch(Intent(app, FavoriteListActivity::class.java))
        Host.settle(500)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the !!
        // fails the test there instead of passing a null on.
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Civic 2.0 EXL", text(row(0), R.id.textViewModel))
        assertEquals("Polo 1.0 TSI Highline", text(row(1), R.id.textViewModel))

        row(1).performClick()
        // nextStartedActivity takes the oldest started intent off the application's queue, so the
        // details intent must be read here, before the phone tap adds the dial intent.
        val details = shadowOf(app).nextStartedActivity
        assertEquals(VehicleViewActivity::class.java.name, details.component!!.className)
        row(1).findViewById<View>(R.id.buttonPhone).performClick()
        Host.settle(200)
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).nextStartedActivity.action)
        // The phone tap must also record exactly one statistic with this action for vehicle 5002,
        // the vehicle in row 1.
        assertEquals(1, Backend.store.statistics.count { it.action == "revenda_contatoTel" && it.vehicleId == 5002 })

        row(0).findViewById<View>(R.id.imageViewFavorite).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.settle(300)
        // Only 5002 is left among user 1001's favourites, so the Civic in row 0 was the one
        // removed, in the Backend as well as on screen.
        assertEquals(listOf(5002), Backend.favourites.filter { it.userId == 1001 }.map { it.vehicleId })
        assertEquals(1, list.adapter!!.itemCount)
        // The remaining favourite moves up to position 0.
        assertEquals("Polo 1.0 TSI Highline", text(row(0), R.id.textViewModel))
    }
}
