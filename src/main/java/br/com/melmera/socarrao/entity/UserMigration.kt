/*
 * Shares the creation body's names, document, phone and address, and adds id, token, birthday,
 * isVerifiedProfile and sync. Here email is a read-only List of UserMigrationEmail objects rather
 * than a single string, while phone and address stay mutable lists. Every field is nullable and
 * starts null.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * User as the accounts API reads and writes it.
 */
class UserMigration : Serializable {

    @SerializedName("id")
    var id: Int? = null

    @SerializedName("idOld")
    var idOld: Int? = null

    @SerializedName("token")
    var token: String? = null

    @SerializedName("fullName")
    var fullName: String? = null

    @SerializedName("birthday")
    var birthday: String? = null

    @SerializedName("document")
    var document: String? = null

    @SerializedName("email")
    var email: List<UserMigrationEmail>? = null

    @SerializedName("phone")
    var phone: MutableList<UserMigrationPhone>? = null

    @SerializedName("address")
    var address: MutableList<UserMigrationAddress>? = null

    @SerializedName("isVerifiedProfile")
    var isVerifiedProfile: Boolean? = null

    @SerializedName("sync")
    var sync: Int? = null
}
