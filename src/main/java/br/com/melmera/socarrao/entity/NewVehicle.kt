/*
 * Gson payload for registering a vehicle ad, keyed by Portuguese JSON names. Every field is a
 * string id or value except accessoryList, which is a list of Int ids. All strings start empty
 * except priceTypeId, which starts at "1".
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Model: [NewVehicle]
 */
class NewVehicle : Serializable {

    @SerializedName("usuario_id")
    var userId: String = ""

    @SerializedName("categoria")
    var categoryId: String = ""

    @SerializedName("marca")
    var brandId: String = ""

    @SerializedName("modelo")
    var modelId: String = ""

    @SerializedName("modelo_versao")
    var versionId: String = ""

    /**
     * yearFabrication goes out as anoDe and yearModel as anoAte.
     */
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
     * Gson writes this list as a JSON array of ids, for example [3, 7].
     */
    @SerializedName("acessorio")
    var accessoryList: List<Int> = arrayListOf()

    @SerializedName("regiao")
    var regionId: String = ""

    @SerializedName("cidade")
    var cityId: String = ""

    /**
     * Price and mileage stay as text, so Gson sends them exactly as they were set.
     */
    @SerializedName("valor")
    var price: String = ""

    @SerializedName("km")
    var mileage: String = ""

    @SerializedName("placa")
    var plate: String = ""

    @SerializedName("anotacao")
    var description: String = ""

    @SerializedName("tipoPreco_id")
    var priceTypeId: String = "1"

    /**
     * The down payment, parcel count and parcel value are also sent as raw strings.
     */
    @SerializedName("entrada")
    var downPayment: String = ""

    @SerializedName("parcelas")
    var parcels: String = ""

    @SerializedName("valor_parcela")
    var parcelPrice: String = ""
}
