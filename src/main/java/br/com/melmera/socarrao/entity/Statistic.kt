/*
 * A single statistic entry with its key, title, count and icon url.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Statistic : Serializable {

    @SerializedName("chave")
    var key: String = ""
    @SerializedName("titulo")
    var title: String = ""
    @SerializedName("quantidade")
    var quantity: Int = 0
    @SerializedName("icone_url")
    var iconUrl: String = ""
}
