/*
 * Wraps autocomplete replies: a status flag and the "data" array of suggestion strings, empty by
 * default.
 */
package br.com.melmera.socarrao.entity.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DataResponseAutocomplete : Serializable {
    var status: Boolean = false

    @SerializedName("data")
    var termList: ArrayList<String> = ArrayList()
}
