/*
 * Holds a city with its region and state ids and an optional nested Region, plus an isChecked flag
 * for selection. It is Serializable so it can be passed as one object.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class City : Serializable {

    @SerializedName("cidade_id")
    var id: Int = 0
    @SerializedName("regiao_id")
    var regionId: Int = 0
    @SerializedName("estado_id")
    var stateId: Int = 0
    @SerializedName("cidade_nome")
    var name: String = ""
    @SerializedName("cidade_socarrao")
    var citySocarrao: String = ""
    @SerializedName("regiao")
    var region: Region? = null

    var isChecked: Boolean = false

}
