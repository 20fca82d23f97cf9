/*
 * Carries the unread count and the notification list of the initial payload.
 */
package br.com.melmera.socarrao.entity.initial

import br.com.melmera.socarrao.entity.Notification

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class NotificationData : Serializable {
    @SerializedName("total_nao_lidas")
    var totalUnread: Int = 0
    var notificationList: MutableList<Notification> = ArrayList()
}
