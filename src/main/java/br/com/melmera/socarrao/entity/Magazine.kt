/*
 * Gson model that maps the JSON object under the rss key to data.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Magazine : Serializable {
    @SerializedName("rss")
    var data: DataMagazine = DataMagazine()
}
