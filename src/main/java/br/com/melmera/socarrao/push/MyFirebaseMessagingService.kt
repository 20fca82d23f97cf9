/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a local system
 * notification whose tap opens a screen chosen by the push type. onMessageReceived converts the
 * message's data map into a PushNotification and stores it in mPushNotification. It downloads an
 * optional image, then calls sendLocalNotification, which reads that shared field to build the
 * target intent, the notification and its channel. The field must therefore be assigned before
 * sendLocalNotification runs. onNewToken subscribes to the "Geral" group and registers the default
 * channel.
 */
package br.com.melmera.socarrao.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.SplashActivity
import br.com.melmera.socarrao.entity.PushNotification
import br.com.melmera.socarrao.newMagazine.MagazineActivity
import br.com.melmera.socarrao.utils.FcmUtil
import br.com.melmera.socarrao.vehicle.SearchVehiclesResultActivity
import br.com.melmera.socarrao.vehicle.VehicleViewActivity

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

import java.net.URL
import java.util.Date

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val TAG = javaClass.simpleName

    /**
     * Shared between onMessageReceived and sendLocalNotification and overwritten by each incoming
     * message.
     */
    private var mPushNotification = PushNotification()

    override fun onNewToken(refreshedToken: String) {
        Log.d(javaClass.name, "Refreshed token")

        // Runs on every token refresh, so the subscription call may be repeated for the same
        // group.
        FcmUtil.subscribeGroupFirebase("Geral")

        createNotificationChannel()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            // A null sender makes the !! throw, and the catch below then drops the whole message.
            Log.d(TAG, "onMessageReceived - From: " + remoteMessage.from!!)

            // Messages whose data map is empty produce no notification at all.
            if (remoteMessage.data.isNotEmpty()) {
                // The data map is round-tripped through JSON so Gson can map its string keys onto
                // PushNotification fields.
                val jsonObject = Gson().toJson(remoteMessage.data)

                Log.d(TAG, "Push JSON Data: " + Gson().toJson(remoteMessage.data))
                mPushNotification = Gson().fromJson(jsonObject.toString(), PushNotification::class.java)

                if (mPushNotification.imageUrl.isNotEmpty()) {
                    // The image is fetched synchronously before posting, so a slow or failing
                    // download delays the notification or, on failure, drops it through the catch.
                    val bitmap = URL(mPushNotification.imageUrl).openStream().use { BitmapFactory.decodeStream(it) }
                    sendLocalNotification(bitmap)
                } else {
                    sendLocalNotification(null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26 (O), so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val channelId = resources.getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.channel_name)
            val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            notificationChannel.lightColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)

            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    private fun sendLocalNotification(bitmap: Bitmap?) {
        try {
            Log.d(TAG, "sendLocalNotification: " + mPushNotification.type)

            // Splash is the target unless the type is one of the four handled below.
            var intent = Intent(this, SplashActivity::class.java)
            val pushType = mPushNotification.type

            Log.d(TAG, "notificationOpened pushType: $pushType")

            if (pushType == "search") {
                intent = Intent(this, SearchVehiclesResultActivity::class.java)
                intent.putExtra("extraSearchFilter", mPushNotification.search)
            } else if (pushType == "reseller") {
                intent = Intent(this, SearchVehiclesResultActivity::class.java)
                // toInt conversion happens here, so a value that cannot be converted throws and no
                // notification is posted.
                intent.putExtra("extraResellerId", mPushNotification.resellerId.toInt())
            } else if (pushType == "ad") {
                intent = Intent(this, VehicleViewActivity::class.java)
                intent.putExtra("extraVehicleId", mPushNotification.advertisementId.toInt())
            } else if (pushType == "url") {
                intent = Intent(this, MagazineActivity::class.java)
                intent.putExtra("url_extra", mPushNotification.urlOpen)
                intent.putExtra("title_extra", getString(R.string.app_name))
            }

            intent.putExtra("id", mPushNotification.id)

            // Uses the literal "ChannelId", not the resource channel created in
            // createNotificationChannel, so this notification belongs to the channel created
            // below.
            val mBuilder = NotificationCompat.Builder(this, "ChannelId").apply {
                setSmallIcon(R.mipmap.ic_stat_ic_notification)
                setColor(ContextCompat.getColor(this@MyFirebaseMessagingService, R.color.colorPrimaryDark))
                setContentTitle(mPushNotification.title)
                setContentText(mPushNotification.message)
                setAutoCancel(true)
                setPriority(NotificationCompat.PRIORITY_MAX)
                setLargeIcon(bitmap)
                setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            }
            // The request code comes from the current millisecond, so each notification gets its
            // own PendingIntent instead of replacing an earlier one's extras; FLAG_ONE_SHOT lets
            // it fire only once.
            val pendingIntent = PendingIntent.getActivities(this, System.currentTimeMillis().toInt(), arrayOf(intent), PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            mBuilder.setContentIntent(pendingIntent)

            //Big Text Style
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.bigText(mPushNotification.message)
            bigTextStyle.setBigContentTitle(mPushNotification.title)
            bigTextStyle.setSummaryText("")
            mBuilder.setStyle(bigTextStyle)

            val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val title = mPushNotification.title
                val description = mPushNotification.message
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                // Re-creating an existing channel updates its name and description, so each
                // message relabels "ChannelId" with its own title and text.
                val mChannel = NotificationChannel("ChannelId", title, importance)
                mChannel.description = description
                mChannel.enableLights(true)
                mChannel.enableVibration(true)

                notificationManager.createNotificationChannel(mChannel)
            }

            // The id is seconds since the epoch, so two notifications posted within the same
            // second share an id and the later replaces the earlier.
            notificationManager.notify((Date().time / 1000).toInt(), mBuilder.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
