/*
 * Gathers the fields of a vehicle being edited, for Gson to write under the server's Portuguese
 * keys. Every scalar, ids and money included, is held as a String, so callers must format numbers
 * before setting them.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class EditVehicle : Serializable {
    @SerializedName("veiculo_id")
    var vehicleId: String = ""
    @SerializedName("usuario_id")
    var userId: String = ""
    @SerializedName("categoria")
    var categoryId: String = ""
    @SerializedName("anoDe")
    var yearFabrication: String = ""
    @SerializedName("anoAte")
    var yearModel: String = ""
    @SerializedName("cor")
    var colorId: String = ""
    @SerializedName("combustivel")
    var fuelId: String = ""
    @SerializedName("portas")
    var doorId: String = ""
    @SerializedName("cambio")
    var gearId: String = ""
    @SerializedName("bancos")
    var seatId: String = ""
    /**
     * Written as a JSON array of accessory ids under the acessorio key; empty by default.
     */
    @SerializedName("acessorio")
    var accessoryList: List<Int> = ArrayList()
    @SerializedName("valor")
    var price: String = ""
    @SerializedName("km")
    var mileage: String = ""
    @SerializedName("placa")
    var plate: String = ""
    @SerializedName("anotacao")
    var description: String = ""
    /**
     * Defaults to "1", so that price type is sent unless the caller sets another one.
     */
    @SerializedName("tipoPreco_id")
    var priceTypeId: String = "1"
    @SerializedName("entrada")
    var downPayment: String = ""
    @SerializedName("parcelas")
    var parcels: String = ""
    @SerializedName("valor_parcela")
    var parcelPrice: String = ""
}
