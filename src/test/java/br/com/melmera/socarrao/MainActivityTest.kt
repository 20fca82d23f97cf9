package br.com.melmera.socarrao

import backend.Backend
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.newMagazine.MagazineActivity
import br.com.melmera.socarrao.user.AccountActivity
import br.com.melmera.socarrao.user.LoginActivity
import br.com.melmera.socarrao.vehicle.SearchVehiclesResultActivity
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

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The same Application the app under test uses, so App's filter and LocalUserDao read what the
     * screens stored.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so seed data and Picasso's cache start fresh each time.
     */
    @Before
    fun setUp() = Host.backend()

    /**
     * Reads the menu item directly, so the drawer never has to be opened.
     */
    private fun visible(main: MainActivity, id: Int) = main.mNavigationView.menu.findItem(id).isVisible

    private fun drawer(main: MainActivity, id: Int) {
        // Runs the same handler a tap on the item would.
        main.mNavigationView.menu.performIdentifierAction(id, 0)
    }

    @Test
    fun homeShowsTheBannerTheDrawerForAGuestAndTheQuickSearch() {
        // With no stored user, home() passes through LoginActivity's access-without-account
        // button.
        val main = home(signIn = false)
        // the in-app update check left the screen running
        assertFalse(main.isFinishing)

        // banner stored by the start, opened in the magazine screen
        main.imageViewBgHome.performClick()
        // Consumes the intent, so the later started() call does not see it.
        val banner = shadowOf(app).nextStartedActivity
        assertEquals(MagazineActivity::class.java.name, banner.component!!.className)
        // The expected banner is the one with the latest startDate, and its href travels as
        // url_extra.
        assertEquals(Backend.store.banners.maxByOrNull { it.startDate }!!.href, banner.getStringExtra("url_extra"))

        // a guest's drawer
        assertTrue(visible(main, R.id.nav_login))
        assertFalse(visible(main, R.id.nav_logout))
        assertFalse(visible(main, R.id.nav_account))
        drawer(main, R.id.nav_login)
        // Exactly one screen, so the login item starts nothing else.
        assertEquals(listOf(LoginActivity::class.java.name), started())

        // quick search: the suggestions come from the stand-in, the chosen one opens the results
        main.autoCompleteTextView.setText("co")
        // Lets the suggestion request answer; exactly one GET is expected for the single text
        // change.
        Host.settle(1000)
        assertEquals(1, Backend.requests("v9/mobile/complete/search", "GET").size)
        val adapter = main.autoCompleteTextView.adapter
        assertTrue(adapter.count > 0)
        val term = adapter.getItem(0) as String
        // The view arguments are null; only position 0 is used.
        main.autoCompleteTextView.onItemClickListener.onItemClick(null, null, 0, 0)
        assertEquals(term, main.autoCompleteTextView.text.toString())
        // The typed 3000000 is expected to reach the filter as 30000, a factor of 100 between the
        // field and priceMin.
        main.textViewPriceDe.setText("3000000")
        main.buttonSearch.performClick()
        assertEquals(term, App.getCurrentFilter(app).searchTerm)
        assertEquals(30000, App.getCurrentFilter(app).priceMin)
        // Launches the screen the search button started.
        val results = Host.next()
        assertTrue(results is SearchVehiclesResultActivity)
    }

    @Test
    fun drawerOfASignedInUserOpensTheAccountAndLogsOut() {
        // Signs in the seed user, whose name fills the greeting title.
        val main = home()
        assertEquals(app.getString(R.string.menu_title_hello_user, "Ana Souza"),
            main.mNavigationView.menu.findItem(R.id.itemMenuTitle).title.toString())
        assertFalse(visible(main, R.id.nav_login))
        assertTrue(visible(main, R.id.nav_account))

        drawer(main, R.id.nav_account)
        assertEquals(listOf(AccountActivity::class.java.name), started())

        drawer(main, R.id.nav_logout)
        // Logging out clears the stored user, starts SplashActivity and finishes this screen.
        assertNull(LocalUserDao.getUser(app))
        assertEquals(listOf(SplashActivity::class.java.name), started())
        assertTrue(main.isFinishing)
    }
}
