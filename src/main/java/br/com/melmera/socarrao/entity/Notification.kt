/*
 * Gson model of a push notification that carries advertisement, reseller, text, image, link, query
 * and type fields. The local id and status are set through the second constructor, and the empty
 * constructor leaves every field at its default.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Notification : Serializable {

    @SerializedName("advertisement_id")
    var advertisementId: Int = 0

    @SerializedName("reseller_id")
    var resellerId: Int = 0

    var title: String = ""

    var message: String = ""

    @SerializedName("image_url")
    var imageUrl: String = ""

    @SerializedName("query_string")
    var queryString: String = ""

    @SerializedName("push_type")
    var pushType: String = ""

    @SerializedName("date_sent")
    var dateSent: String = ""

    @SerializedName("url_open")
    var urlOpen: String = ""

    /**
     * id and status have no SerializedName, so Gson reads them from keys with the same names.
     */
    var id: Int = 0

    var status: Int = 0

    constructor()

    constructor(id: Int, status: Int) {
        this.id = id
        this.status = status
    }
}
