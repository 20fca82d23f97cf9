package br.com.melmera.socarrao.push

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import backend.Backend
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.SplashActivity
import br.com.melmera.socarrao.newMagazine.MagazineActivity
import br.com.melmera.socarrao.vehicle.SearchVehiclesResultActivity
import br.com.melmera.socarrao.vehicle.VehicleViewActivity
import br.com.melmera.socarrao.entity.PushNotification
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * Gives the device the messaging token one that already has it holds: FirebaseMessaging answers getToken() from
     * its SharedPreferences store ("com.google.android.gms.appid", key "|T|<sender id>|*", the token with the app
     * version it was made for). The SDK keeps that store in a static made with the first app context of the
     * process, so when another test made it already, the token goes into that one.
     */
    private fun cachedMessagingToken(token: String) {
        val app = RuntimeEnvironment.getApplication()
        val store = FirebaseMessaging::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)
        val preferences = store?.let { it.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(it) as SharedPreferences }
            ?: app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionCode.toString()
        preferences.edit().putString("|T|${app.getString(R.string.gcm_defaultSenderId)}|*", JSONObject().put("token", token)
            .put("appVersion", version).put("timestamp", System.currentTimeMillis()).toString()).commit()
    }

    /** From Splash, the notification-server token, then the device data with the cached messaging token and location. */
    @Test
    fun splashRegistersTheDeviceWithTokenAndLocation() {
        Host.backend()
        val app = RuntimeEnvironment.getApplication()
        cachedMessagingToken("fcm-device-token")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        locations.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = -30.03; longitude = -51.23 })

        Host.start()

        assertEquals(1, Backend.requests("oauth/token", "POST").size)
        val device = Backend.store.devices.single().data
        assertEquals("fcm-device-token", device["firebase_token"])
        assertEquals("robolectric-device", device["device_id"])
        assertEquals("-30.03", device["latitude"])
        assertEquals("-51.23", device["longitude"])
        // read once: the splash leaves no location updates running
        assertTrue(locations.locationUpdateListeners.isEmpty())
    }

    /** Each routed type gives a notification whose tap opens its screen with the ids of the message. */
    @Test
    fun dataMessageNotificationOpensTheScreenOfItsType() {
        Host.backend()
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val notifications = app.getSystemService(NotificationManager::class.java)
        val manager = shadowOf(notifications)
        fun receive(vararg data: Pair<String, String>): android.content.Intent {
            notifications.cancelAll()
            // The message as the SDK makes it from the received intent's extras.
            val extras = Bundle()
            (listOf("from" to "000000000000", "id" to "77", "title" to "Oferta", "message" to "Veja agora") + data)
                .forEach { (key, value) -> extras.putString(key, value) }
            service.onMessageReceived(RemoteMessage(extras))
            val notification = manager.allNotifications.single()
            assertEquals("Oferta", notification.extras.getString("android.title"))
            notification.contentIntent.send()
            return shadowOf(app).nextStartedActivity
        }

        val search = receive("type" to "search", "search" to "termo=onix")
        assertEquals(SearchVehiclesResultActivity::class.java.name, search.component!!.className)
        assertEquals("termo=onix", search.getStringExtra("extraSearchFilter"))
        val reseller = receive("type" to "reseller", "resellerId" to "2")
        assertEquals(SearchVehiclesResultActivity::class.java.name, reseller.component!!.className)
        assertEquals(2, reseller.getIntExtra("extraResellerId", 0))
        val ad = receive("type" to "ad", "advertisementId" to "5001")
        assertEquals(VehicleViewActivity::class.java.name, ad.component!!.className)
        assertEquals(5001, ad.getIntExtra("extraVehicleId", 0))
        val url = receive("type" to "url", "url_open" to "https://magazine.example/noticia")
        assertEquals(MagazineActivity::class.java.name, url.component!!.className)
        assertEquals("https://magazine.example/noticia", url.getStringExtra("url_extra"))
        val other = receive("type" to "news")
        assertEquals(SplashActivity::class.java.name, other.component!!.className)
        assertEquals("77", other.getStringExtra("id"))

        // OpenPushNotificationActivity routes a notification handed to it the same way, then closes.
        val open = Host.launch(Intent(app, OpenPushNotificationActivity::class.java).putExtra(OpenPushNotificationActivity.EXTRA_PUSH_NOTIFICATION_OBJ,
            PushNotification().apply { type = "ad"; advertisementId = "5004" }))
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.single { it.component!!.className == VehicleViewActivity::class.java.name }
        assertEquals(5004, opened.getIntExtra("extraVehicleId", 0))
        assertTrue(open.isFinishing)
    }
}
