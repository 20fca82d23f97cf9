/*
 * Holds accessory lists for four vehicle categories; Gson maps the JSON keys "1" to "4" onto these
 * lists, one key per category.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

import br.com.melmera.socarrao.entity.Accessory
import com.google.gson.annotations.SerializedName

data class AccessoryGroup (
    @SerializedName("1")
    var carAccessory: MutableList<Accessory>,
    @SerializedName("2")
    var motorcycleAccessory: MutableList<Accessory>,
    @SerializedName("3")
    var truckAccessory: MutableList<Accessory>,
    @SerializedName("4")
    var nauticalAccessory: MutableList<Accessory>)
