/*
 * Follows both ways into the plan list: the home screen's sell tile and the drawer's announce
 * item, each checked by the class of the started screen. Choosing a plan row stores that plan in
 * LocalAdvertisementDao for the following steps and starts step 1.
 */
package br.com.melmera.socarrao.advertisement.newAd

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.PhoneRec
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.MainActivity
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap1Activity
import br.com.melmera.socarrao.advertisement.newAd.activity.PlainActivity
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The plans, from the home screen's "Quero vender" and the drawer's "Anunciar". */
@RunWith(RobolectricTestRunner::class)
class PlainActivityTest {

    @Test
    fun choosingAPlanStoresItAndOpensStep1() {
        Host.backend()
        // the drawer's item asks for a landline first
        Backend.store.user(1001)!!.phones.add(PhoneRec(51, 32123456, "telefone"))
        Host.signIn()
        Sell.grantStorage()
        // Sell.main drains the screens the home screen starts by itself, so later started() calls
        // see only those started by taps.
        val main = Sell.main()

        main.findViewById<View>(R.id.linearLayoutBtnWantSell).performClick()
        val plans = Host.next() as PlainActivity
        Host.settle()
        val list = plans.findViewById<RecyclerView>(R.id.recyclerViewPlain)
        // Sell.rows lays the list out tall enough that all four plans exist as children.
        assertEquals(4, Sell.rows(list).size)
        assertTrue(Host.texts(Sell.row(list, "Destaque")).contains("45 Dias"))

        Sell.row(list, "Destaque").performClick()
        // Destaque is plan id 3, the id the next steps read back from the holder.
        assertEquals(3, LocalAdvertisementDao.getPlainHolder(Sell.app)?.id)
        assertEquals(NewAdSteap1Activity::class.java.name, Sell.started())

        val drawer = main.findViewById<NavigationView>(R.id.nav_view)
        (main as MainActivity).onNavigationItemSelected(drawer.menu.findItem(R.id.nav_announce))
        assertEquals(PlainActivity::class.java.name, Sell.started())
    }
}
