/*
 * Payload of a push notification, with ids kept as strings that default to "0".
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PushNotification : Serializable {
    var id: String = "0"
    var type: String = ""
    var title: String = ""
    var message: String = ""
    var imageUrl: String = ""
    var search: String = ""
    var resellerId: String = "0"
    var advertisementId: String = "0"
    /**
     * This is the only field whose JSON key differs from its name.
     */
    @SerializedName("url_open")
    var urlOpen: String = ""
}
