/*
 * Every constructor parameter has a default, so callers can pass any subset, for example only ddd
 * and number.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserMigrationPhone(
    @SerializedName("ddd")
    var ddd: Int? = null,
    @SerializedName("number")
    var number: Int? = null,
    @SerializedName("type")
    var type: String? = null
) : Serializable
