/*
 * Holds cpfCnpj and email, both nullable, serialized by Gson under keys equal to their names.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CardUser : Serializable {

    @SerializedName("cpfCnpj")
    var cpfCnpj: String? = null

    @SerializedName("email")
    var email: String? = null
}
