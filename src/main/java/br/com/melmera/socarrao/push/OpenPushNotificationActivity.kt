/*
 * Acts as an invisible trampoline that opens the screen matching a tapped push notification and
 * then closes itself. onCreate reads a serialized PushNotification from the launching intent and
 * finishes at once if none is present. openPushNotification picks the target activity and extras
 * from the push type. When MainActivity reports the app is not running, it first starts
 * SplashActivity in a fresh cleared task and then starts the target activity on top. Any failure
 * is logged to Crashlytics, and the activity always finishes.
 */
package br.com.melmera.socarrao.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.MainActivity
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.SplashActivity
import br.com.melmera.socarrao.entity.PushNotification
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.newMagazine.MagazineActivity
import br.com.melmera.socarrao.vehicle.SearchVehiclesResultActivity
import br.com.melmera.socarrao.vehicle.VehicleViewActivity

import com.google.firebase.crashlytics.FirebaseCrashlytics

class OpenPushNotificationActivity : Activity() {
    private val TAG = javaClass.simpleName

    /**
     * Null until onCreate finds the extra; openPushNotification relies on it being set, which the
     * early return in onCreate guarantees.
     */
    private var mPushNotification: PushNotification? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate OpenPushNotificationActivity")

        if (intent.extras != null && intent.hasExtra(EXTRA_PUSH_NOTIFICATION_OBJ))
            mPushNotification = intent.getSerializableExtra(EXTRA_PUSH_NOTIFICATION_OBJ) as PushNotification

        if (mPushNotification == null) {
            finish()
            return
        }

        openPushNotification()
    }

    private fun openPushNotification() {
        try {
            val pushType = mPushNotification!!.type

            Log.d(TAG, "notificationOpened pushType: $pushType")
            Log.d(TAG, "notificationOpened MainActivity.isAppRunning: " + MainActivity.isAppRunning)

            val intent: Intent
            if (pushType == "search") {
                if (!MainActivity.isAppRunning) {
                    //Splash
                    val mainIntent = Intent(this, SplashActivity::class.java)
                    // NEW_TASK with CLEAR_TASK discards any existing task so the splash becomes
                    // the base screen beneath the target started below.
                    mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(mainIntent)
                }

                intent = Intent(this, SearchVehiclesResultActivity::class.java)
                val filter = VehicleSearchFilter()
                filter.notificationSearch = mPushNotification!!.search
                // Search criteria are handed over through App.setCurrentFilter rather than as an
                // intent extra, unlike the other types.
                App.setCurrentFilter(this, filter)
            } else if (pushType == "reseller") {
                if (!MainActivity.isAppRunning) {
                    //Splash
                    val mainIntent = Intent(this, SplashActivity::class.java)
                    mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(mainIntent)
                }

                intent = Intent(this, SearchVehiclesResultActivity::class.java)
                // A resellerId that toInt cannot convert throws here and lands in the catch, so
                // nothing is opened.
                intent.putExtra("extraResellerId", mPushNotification!!.resellerId.toInt())
            } else if (pushType == "ad") {

                if (!MainActivity.isAppRunning) {
                    //Splash
                    val mainIntent = Intent(this, SplashActivity::class.java)
                    mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(mainIntent)
                }

                intent = Intent(this, VehicleViewActivity::class.java)
                intent.putExtra("extraVehicleId", mPushNotification!!.advertisementId.toInt())
            } else if (pushType == "url") {
                if (!MainActivity.isAppRunning) {
                    //Splash
                    val mainIntent = Intent(this, SplashActivity::class.java)
                    mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(mainIntent)
                }

                intent = Intent(this, MagazineActivity::class.java)
                intent.putExtra("url_extra", mPushNotification?.urlOpen)
                intent.putExtra("title_extra", getString(R.string.app_name))

            } else {
                //Home by default
                intent = Intent(this, SplashActivity::class.java)
            }

            // REORDER_TO_FRONT brings an existing instance of the target activity forward instead
            // of stacking a duplicate.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            startActivity(intent)

            // Zero resources disable the transition animation so the trampoline's exit is not
            // visible.
            overridePendingTransition(0, 0)

        } catch (e: Exception) {
            e.printStackTrace()
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.recordException(e)
        }

        // Reached on both success and failure, so this activity never stays on screen.
        finish()
    }

    companion object {
        /**
         * Extra key under which the launching intent must carry the serialized PushNotification.
         */
        val EXTRA_PUSH_NOTIFICATION_OBJ = "extraPushNotificationObj"
    }
}
