package br.com.melmera.socarrao

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import br.com.melmera.socarrao.dao.LocalBannerDao
import br.com.melmera.socarrao.dao.LocalFavoriteDao
import br.com.melmera.socarrao.dao.LocalNotificationDao
import br.com.melmera.socarrao.dao.LocalRegionDao
import br.com.melmera.socarrao.qrCode.InstructionQrCodeActivity
import br.com.melmera.socarrao.user.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The screens the app asked to start since the last call, by class name. */
internal fun started(): List<String> {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    return generateSequence { app.nextStartedActivity }.map { it.component?.className ?: it.action ?: "" }.toList()
}

internal fun launcher(): Intent {
    val app = RuntimeEnvironment.getApplication()
    return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
}

/**
 * Opens the app from the launcher and goes on to the home screen: as the stored user (after
 * signing in the seed user when [signIn]), or as a guest from the sign-in screen when none is stored.
 */
internal fun home(signIn: Boolean = true): MainActivity {
    if (signIn) Host.signIn()
    Host.launch(launcher())
    Host.settle(4000)
    var next = Host.next()
    if (next is LoginActivity) {
        started()
        next.textViewBtnAccessWithoutAccount.performClick()
        next = Host.next()
    }
    started()
    Host.settle()
    return next as MainActivity
}

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Host.backend()

    @Test
    fun startOpensSignInWithoutAUserAndHomeWithOne() {
        assertTrue(Host.start() is LoginActivity)
        assertEquals(1, Backend.requests("v9/mobile/login/token", "POST").size)
        // the chain ran to its end: regions, cities, notifications stored, then the sign-in screen
        assertEquals(Backend.store.regions.size, LocalRegionDao.getRegionList(app).size)
        assertEquals(Backend.store.cities.size, LocalRegionDao.getCityList(app).size)
        assertTrue(LocalNotificationDao.getNotificationData(app)!!.notificationList.isNotEmpty())
        assertEquals(Backend.store.banners.maxByOrNull { it.startDate }!!.id, LocalBannerDao.getHomeBanner(app)!!.id)

        Host.signIn()
        Backend.clearLog()
        Host.launch(launcher())
        Host.settle(4000)
        assertEquals(1, Backend.requests("v9/mobile/login/token", "POST").size)
        // a stored user loads the initial data (favourites) instead of the regions alone
        assertEquals(Backend.favourites.filter { it.userId == 1001 }.map { it.vehicleId },
            LocalFavoriteDao.getFavoriteData(app)!!.favoriteIdList)
        val main = Host.next()
        assertTrue(main is MainActivity)
        assertEquals(listOf(InstructionQrCodeActivity::class.java.name), started())
        assertTrue(!main!!.isFinishing)
    }

    @Test
    fun startOfflineShowsTheNoConnectionDialog() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)

        val splash = Host.launch(launcher())
        Host.settle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.msg_error_no_connection), shadowOf(dialog).message)
        assertTrue(Backend.requests.isEmpty())
        assertEquals(emptyList<String>(), started())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.settle(0)
        assertTrue(splash.isFinishing)
    }
}
