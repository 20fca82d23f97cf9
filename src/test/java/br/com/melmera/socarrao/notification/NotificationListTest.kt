/*
 * Checks the notification list: the order of its rows, that tapping a row starts the screen of its
 * target and marks the row read, and that the mark-all action marks everything read. The mark-all
 * action is confirmed in a BottomSheetDefault. Read state is taken from LocalNotificationDao.
 */
package br.com.melmera.socarrao.notification

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalNotificationDao
import br.com.melmera.socarrao.newMagazine.MagazineActivity
import br.com.melmera.socarrao.search.Browse
import br.com.melmera.socarrao.Host.texts
import br.com.melmera.socarrao.utils.BottomSheetDefault
import br.com.melmera.socarrao.vehicle.VehicleViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationListTest {

    /**
     * Returns the ids stored with status 1, which the assertions below treat as read.
     */
    private fun read(screen: NotificationListActivity) =
        LocalNotificationDao.getNotificationData(screen)!!.notificationList.filter { it.status == 1 }.map { it.id }

    @Test
    fun listOpensEachTargetAndMarksAllRead() {
        Host.backend()
        Host.signIn()
        Host.start()
        val notifications = Browse.open(NotificationListActivity::class.java)
        val screen = notifications.get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerViewNotifications)
        // The second text in each row is the notification's title.
        assertEquals(listOf("Novos Chevrolet na sua região", "Feirão de seminovos", "Baixou o preço!"),
            (0 until list.adapter!!.itemCount).map { texts(Browse.row(list, it))[1] })
        // The mark-all menu item is visible while some notifications are still unread.
        assertTrue(screen.item!!.isVisible)

        Browse.row(list, "Feirão").performClick()
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(MagazineActivity::class.java.name, page.component!!.className)
        // A row with a link opens MagazineActivity with the URL in EXTRA_URL; the vehicle row
        // below opens VehicleViewActivity with the vehicle's id.
        assertEquals("https://www.carmarket.example/feirao", page.getStringExtra(MagazineActivity.EXTRA_URL))
        Browse.row(list, "Baixou").performClick()
        val vehicle = shadowOf(screen).nextStartedActivity
        assertEquals(VehicleViewActivity::class.java.name, vehicle.component!!.className)
        assertEquals(5002, vehicle.getIntExtra("extraVehicleId", 0))
        // Only the two tapped rows, 402 and 403, are read; 401 was never opened.
        assertEquals(listOf(402, 403), read(screen))

        shadowOf(screen).clickMenuItem(R.id.action_mark)
        Host.settle(100)
        // The mark action shows exactly one bottom sheet, and its save button confirms.
        val sheet = screen.supportFragmentManager.fragments.filterIsInstance<BottomSheetDefault>().single()
        sheet.requireView().findViewById<View>(socarrao.devmaker.com.br.socarrao.R.id.buttonSave).performClick()
        Host.settle(100)
        assertEquals(listOf(401, 402, 403), read(screen))
        // Once every notification is read, the menu item hides.
        assertFalse(screen.item!!.isVisible)

        // the sheet, rebuilt by the system (rotation) without its texts and callback, closes
        shadowOf(screen).clickMenuItem(R.id.action_mark)
        Host.settle(100)
        // After recreate(), the rebuilt activity holds no BottomSheetDefault.
        assertTrue(notifications.recreate().get().supportFragmentManager.fragments.none { it is BottomSheetDefault })
    }
}
