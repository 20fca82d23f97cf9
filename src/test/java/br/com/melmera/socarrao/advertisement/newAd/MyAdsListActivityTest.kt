/*
 * Opens my ads from MainActivity's navigation drawer and checks that the status radio buttons
 * filter the list: active shows vehicle 5003's title, waiting shows 5012's and inactive shows
 * 5013's. Marking the active ad sold, through its sell button and Sell.confirm, sets sold in
 * Backend, shows a toast, empties the active list and shows the empty message.
 */
package br.com.melmera.socarrao.advertisement.newAd

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.MainActivity
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.advertisement.newAd.activity.MyAdsListActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** My ads, from the drawer: the user's ads by status, and one marked sold. */
@RunWith(RobolectricTestRunner::class)
class MyAdsListActivityTest {

    @Test
    fun theAdsAreListedByStatusAndOneIsMarkedSold() {
        Host.backend()
        Host.signIn()
        Sell.grantStorage()
        val main = Sell.main()
        (main as MainActivity).onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_my_ads))
        // The menu item is handed straight to onNavigationItemSelected without opening the drawer,
        // and the list is the activity that starts next.
        val ads = Host.next() as MyAdsListActivity
        Host.settle()
        val list = ads.findViewById<RecyclerView>(R.id.recyclerViewAds)
        // Rereads each row's model text, so it is called again after every filter change.
        fun titles() = Sell.rows(list).map { it.findViewById<android.widget.TextView>(R.id.textViewModel).text.toString() }

        assertEquals(listOf("Fiat Argo 1.0 Drive"), titles())
        ads.findViewById<View>(R.id.radioButtonWaiting).performClick()
        // Expected titles are built with Backend's own vehicleTitle, so they follow Backend's data
        // rather than a typed string.
        assertEquals(listOf(Backend.store.vehicleTitle(Backend.store.vehicle(5012)!!)), titles())
        ads.findViewById<View>(R.id.radioButtonInactive).performClick()
        assertEquals(listOf(Backend.store.vehicleTitle(Backend.store.vehicle(5013)!!)), titles())

        ads.findViewById<View>(R.id.radioButtonActive).performClick()
        Sell.rows(list).single().findViewById<View>(R.id.linearLayoutSell).performClick()
        Sell.confirm(ads)
        // Vehicle 5003 is the single active ad, and once sold it leaves the active filter.
        assertTrue(Backend.store.vehicle(5003)!!.ad!!.sold)
        assertEquals("Anúncio encerrado.", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), titles())
        assertTrue(Host.texts(ads).contains(ads.getString(R.string.sell_my_ads_empty)))
    }
}
