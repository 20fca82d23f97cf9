/*
 * Checks the region picker. The chosen region's id is stored through LocalRegionDao. Only with a
 * signed-in user does a change also send push-topic requests: one to remove the old topic and one
 * to add the new one, both carrying the cached messaging token.
 */
package br.com.melmera.socarrao.region

import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.MainActivity
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalRegionDao
import br.com.melmera.socarrao.search.Browse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectRegionTest {

    /**
     * Opens the picker, taps the row that holds the given text and returns the screen, so that the
     * activities it started can be read.
     */
    private fun choose(text: String): SelectRegionActivity {
        val screen = Browse.open(SelectRegionActivity::class.java).get()
        Browse.row(screen.findViewById<RecyclerView>(R.id.recyclerViewRegions), text).performClick()
        Host.settle()
        return screen
    }

    @Test
    fun theChosenRegionIsStoredAndItsTopicFollowsASignedInUser() {
        Host.backend()
        Host.start()
        Browse.cachedMessagingToken("fcm-device-1")
        val first = choose("Serra Gaúcha")
        assertEquals(2, LocalRegionDao.getRegion(first)!!.id)
        // Without a signed-in user, choosing a region sends no topic request, and the first choice
        // starts MainActivity.
        assertEquals(0, Backend.requests("push-notification/topics").size)
        assertEquals(MainActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)

        Host.signIn()
        val second = choose("Porto Alegre")
        assertEquals(1, LocalRegionDao.getRegion(second)!!.id)
        val topics = Backend.requests("push-notification/topics")
        // Moving from region 2 to region 1 removes CaxiasdoSul and adds PortoAlegre; comparing as
        // a set ignores the order of the two requests.
        assertEquals(setOf("remove" to "CaxiasdoSul", "add" to "PortoAlegre"),
            topics.map { it.path.substringAfterLast('/') to it.form["topic"] }.toSet())
        topics.forEach { assertEquals("fcm-device-1", it.form["firebase_token"]) }
        // This later choice finishes the picker and starts nothing, not even MainActivity.
        assertTrue(second.isFinishing)
        assertNull(shadowOf(second).nextStartedActivity)
    }
}
