/*
 * Holds one vehicle record read from JSON, with each property bound by its @SerializedName key to
 * a scalar string, a nested entity object or a list. Because the class implements Serializable,
 * Java serialization of an instance also has to serialize the nested entity and list objects it
 * holds.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

import br.com.melmera.socarrao.entity.Accessory
import br.com.melmera.socarrao.entity.Brand
import br.com.melmera.socarrao.entity.City
import br.com.melmera.socarrao.entity.Color
import br.com.melmera.socarrao.entity.Door
import br.com.melmera.socarrao.entity.Fuel
import br.com.melmera.socarrao.entity.Gear
import br.com.melmera.socarrao.entity.Region
import br.com.melmera.socarrao.entity.Seat
import br.com.melmera.socarrao.entity.Version

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VehicleResponse(
    @SerializedName("veiculo_id")
    var vehicleId: Int? = null,
    @SerializedName("veiculo_valor")
    var price: String? = null,
    @SerializedName("veiculo_observacao")
    var obs: String? = null,
    @SerializedName("categoria_id")
    var categoryId: String? = null,
    @SerializedName("veiculo_placa")
    var plate: String? = null,
    @SerializedName("veiculo_anoF")
    var manufactureYear: String? = null,
    @SerializedName("veiculo_anoM")
    var modelYear: String? = null,
    @SerializedName("veiculo_km")
    var km: String? = null,
    @SerializedName("cor")
    var color: Color? = null,
    @SerializedName("regiao")
    var region: Region? = null,
    @SerializedName("cidade")
    var city: City? = null,
    @SerializedName("acessorios")
    var accessory: List<Accessory>? = arrayListOf(),
    @SerializedName("combustivel")
    var fuel: Fuel? = null,
    @SerializedName("versao")
    var version: Version? = null,
    @SerializedName("marca")
    var brand: Brand? = null,
    @SerializedName("obj_cambio")
    var gear: Gear? = null,
    @SerializedName("obj_portas")
    var door: Door? = null,
    @SerializedName("obj_banco")
    var seat: Seat? = null,
    @SerializedName("_anuncio_")
    var adAny: Any,
    var ad: AdResponseList? = null,
    @SerializedName("estatisticas")
    var statistic: List<Statistic>? = null,
    @SerializedName("veiculo_modelo")
    var model: String? = null,
    @SerializedName("veiculo_marca")
    var brandString: String? = null,
    @SerializedName("veiculo_foto_url")
    var urlPhoto: String? = null,
    @SerializedName("veiculo_status")
    var status: String? = null,
    @SerializedName("veiculo_foto")
    var photos: List<String>? = arrayListOf()
) : Serializable
