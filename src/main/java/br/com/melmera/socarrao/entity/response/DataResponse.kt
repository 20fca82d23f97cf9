/*
 * Serves as one shared Gson envelope for many different server replies. Each reply fills only the
 * keys it sends, so most list and object fields are nullable and stay null when their key is
 * absent. status, msg and cod carry the outcome, and the paging counters describe list results.
 * initialData defaults to an empty InitialData, so its nested blocks can be read without null
 * checks.
 */
package br.com.melmera.socarrao.entity.response

import br.com.melmera.socarrao.entity.Accessory
import br.com.melmera.socarrao.entity.AccessoryComplete
import br.com.melmera.socarrao.entity.Banner
import br.com.melmera.socarrao.entity.Brand
import br.com.melmera.socarrao.entity.Cities
import br.com.melmera.socarrao.entity.City
import br.com.melmera.socarrao.entity.Color
import br.com.melmera.socarrao.entity.Door
import br.com.melmera.socarrao.entity.Fuel
import br.com.melmera.socarrao.entity.Gear
import br.com.melmera.socarrao.entity.Model
import br.com.melmera.socarrao.entity.NewUser
import br.com.melmera.socarrao.entity.Notification
import br.com.melmera.socarrao.entity.Plan
import br.com.melmera.socarrao.entity.Region
import br.com.melmera.socarrao.entity.Reseller
import br.com.melmera.socarrao.entity.Seat
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.entity.Version
import br.com.melmera.socarrao.entity.initial.InitialData

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DataResponse : Serializable {
    var status: Boolean = false
    var msg: String = ""
    var foto: String? = null

    /**
     * Reads the "dados" key; the nested InitialData maps its own "regioes" list, separate from
     * regionList at this level.
     */
    @SerializedName("dados")
    var initialData: InitialData = InitialData()

    @SerializedName("revenda")
    var reseller: Reseller? = null
    @SerializedName("marcas")
    var brandList: List<Brand>? = null
    @SerializedName("modelos")
    var modelList: List<Model>? = null
    @SerializedName("versoes")
    var versionList: List<Version>? = null
    @SerializedName("acessorios")
    var accessoryList: List<Accessory>? = null
    @SerializedName("cambios")
    var gearList: List<Gear>? = null
    @SerializedName("cores")
    var colorList: List<Color>? = null
    @SerializedName("combustivel")
    var fuelList: List<Fuel>? = null
    @SerializedName("portas")
    var doorList: List<Door>? = null
    @SerializedName("bancos")
    var seatList: List<Seat>? = null
    @SerializedName("completo")
    var acessoryComplete: AccessoryComplete? = null
    @SerializedName("veiculos")
    var vehicleList: List<Vehicle>? = null
    @SerializedName("notifications")
    var notificationList: List<Notification>? = null

    var token: String = ""
    @SerializedName("usuario")
    var newUser: NewUser? = null

    /**
     * The "data" key is read as a single Banner object, so a reply whose "data" is an array would
     * fail to parse here.
     */
    @SerializedName("data")
    var banner : Banner? = null

    var cod: Int = 0

    /**
     * Bound to "pagina", while DataResponseChat maps that key to page and uses "por_pagina" for
     * its perPage.
     */
    @SerializedName("pagina")
    var perPage: Int = 0

    @SerializedName("na_pagina")
    var inPage: Int = 0

    /**
     * Has no annotation, so Gson reads it under its field name, next to the single msg string.
     */
    var msgs: List<String>? = null

    @SerializedName("paginas")
    var pages: Int = 0

    var total: Int = 0

    @SerializedName("planos")
    var planList: List<Plan>? = null

    @SerializedName("cidades")
    var cityList: List<City>? = null

    /**
     * userDataEdit and userData share the UserData type but come from the "conteudo" and
     * "usuarios" keys.
     */
    @SerializedName("conteudo")
    var userDataEdit: UserData? = null

    @SerializedName("cities")
    var citiesList: List<Cities>? = null

    @SerializedName("usuarios")
    var userData: UserData? = null

    @SerializedName("regioes")
    var regionList: List<Region>? = null

}
