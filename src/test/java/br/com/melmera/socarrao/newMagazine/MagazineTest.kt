/*
 * Checks that the home screen's news strip shows one title for each magazine feed item that is
 * already published, in feed order, and that tapping an item opens MagazineActivity on that item's
 * link.
 */
package br.com.melmera.socarrao.newMagazine

import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import backend.Backend
import backend.Store
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.MainActivity
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.search.Browse
import br.com.melmera.socarrao.Host.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MagazineTest {

    @Test
    fun theFeedFillsTheNewsStripAndAnItemOpensItsPage() {
        Host.backend()
        Host.start()
        val main = Browse.open(MainActivity::class.java)
        val strip = main.get().findViewById<LinearLayout>(R.id.linearLayoutNews)
        // Items whose pubDate is later than now must be left out of the strip; if any pubDate
        // fails to parse, the !! fails the test.
        val published = Backend.store.magazine.filter { Store.parseDate(it.pubDate)!!.time <= System.currentTimeMillis() }
        assertEquals(View.VISIBLE, main.get().findViewById<View>(R.id.linearLayoutContentNews).visibility)
        // Each child of the strip holds exactly one text, its title; single() fails if a child has
        // more than one.
        assertEquals(published.map { it.title }, (0 until strip.childCount).map { texts(strip.getChildAt(it)).single() })

        // Child 1 corresponds to published[1], the second published item.
        strip.getChildAt(1).performClick()
        val page = Browse.next(main, MagazineActivity::class.java).get()
        assertEquals(published[1].link, shadowOf(page.findViewById<WebView>(R.id.web)).lastLoadedUrl)
        // The page uses a fixed title from resources, not the item's title.
        assertEquals(page.getString(R.string.title_screen_create_magazine), page.supportActionBar!!.title)
    }
}
