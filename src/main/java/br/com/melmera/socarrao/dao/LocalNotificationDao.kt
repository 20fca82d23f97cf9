/*
 * Stores the notification list and its unread count as one NotificationData JSON object in
 * preferences. addNotification appends to the stored list and writes the result back through
 * setNotificationData. setNotificationData recounts totalUnread on each save, so the count is
 * rebuilt from the list rather than kept up to date by hand.
 */
package br.com.melmera.socarrao.dao

import android.content.Context
import android.util.Log
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.entity.Notification
import br.com.melmera.socarrao.entity.initial.NotificationData
import br.com.melmera.socarrao.utils.PreferencesStorageUtil
import com.google.gson.Gson

object LocalNotificationDao {

    fun addNotification(
        context: Context,
        notification: Notification
    ) {
        try {
            val notificationData = getNotificationData(context)
            // When nothing has been stored yet, the notification is dropped, because this method
            // creates no new NotificationData.
            if (notificationData != null) {
                notificationData.notificationList!!.add(notification)
                setNotificationData(context, notificationData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setNotificationData(
            context: Context,
            notificationData: NotificationData?
    ): Boolean {
        try {
            if (notificationData?.notificationList != null) {
                // The count is rebuilt from zero. For example, statuses 1, 0 and 2 give a
                // totalUnread of 2.
                notificationData.totalUnread = 0
                for (notification in notificationData.notificationList!!) {
                    // status 1 marks a read notification
                    if (1 != notification.status) {
                        notificationData.totalUnread += 1
                    }
                }
            }
            val util = PreferencesStorageUtil(context.applicationContext)
            util.setString("keyNotificationDataObj", Gson().toJson(notificationData))
            util.save()
            Log.d(App.TAG, "setNotificationData LocalNotificationDao: ${Gson().toJson(notificationData)}")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Returns true even when serializing or saving threw, since the catch block only prints
        // the exception.
        return true
    }

    fun getNotificationData(context: Context): NotificationData? {
        val util = PreferencesStorageUtil(context.applicationContext)
        val jsonTxt = util.getString("keyNotificationDataObj")
        Log.d(App.TAG, "getNotificationData LocalNotificationDao: $jsonTxt")
        return Gson().fromJson(jsonTxt, NotificationData::class.java)
    }

}
