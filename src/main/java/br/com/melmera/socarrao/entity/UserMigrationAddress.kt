/*
 * Address entry for both user bodies: number, cityId and regionId are Ints and the rest are
 * strings. Every field starts null and uses its own name as its JSON key.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserMigrationAddress : Serializable {

    @SerializedName("cep")
    var cep: String? = null

    @SerializedName("district")
    var district: String? = null

    @SerializedName("street")
    var street: String? = null

    @SerializedName("complement")
    var complement: String? = null

    @SerializedName("number")
    var number: Int? = null

    @SerializedName("cityId")
    var cityId: Int? = null

    @SerializedName("regionId")
    var regionId: Int? = null
}
