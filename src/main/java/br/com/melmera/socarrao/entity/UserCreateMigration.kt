/*
 * Every field is nullable and starts null, and Gson leaves null fields out of the JSON by default,
 * so only the fields assigned are sent. phone and address are mutable lists, so entries can be
 * added after the object is built.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body of the accounts API user creation.
 */
class UserCreateMigration : Serializable {

    @SerializedName("idOld")
    var idOld: Int? = null

    @SerializedName("fullName")
    var fullName: String? = null

    @SerializedName("username")
    var username: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("emailSocial")
    var emailSocial: Boolean? = null

    @SerializedName("password")
    var password: String? = null

    @SerializedName("document")
    var document: String? = null

    @SerializedName("phone")
    var phone: MutableList<UserMigrationPhone>? = null

    @SerializedName("address")
    var address: MutableList<UserMigrationAddress>? = null
}
