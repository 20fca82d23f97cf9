/*
 * Gson reads a reseller from keys prefixed revenda_, plus cidade_nome and estado_sigla.
 * whatsappNumber and phoneNumber are nullable and start null. The other strings start empty and
 * the nullable id starts at 0, so an absent key leaves these defaults in place.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Reseller : Serializable {

    @SerializedName("revenda_id")
    var id: Int? = 0

    @SerializedName("revenda_nome")
    var name: String = ""

    @SerializedName("revenda_logo")
    var logoFullUrl: String = ""

    @SerializedName("revenda_endereco")
    var addressDescription: String = ""

    @SerializedName("revenda_bairro")
    var addressDistrict: String = ""

    @SerializedName("cidade_nome")
    var cityName: String = ""

    @SerializedName("estado_sigla")
    var state: String = ""

    @SerializedName("revenda_horario")
    var operatingHours: String = ""

    @SerializedName("revenda_whatsapp")
    var whatsappNumber: String? = null

    @SerializedName("revenda_telefone")
    var phoneNumber: String? = null
}
