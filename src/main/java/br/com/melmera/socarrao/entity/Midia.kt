/*
 * Gson model that maps the url key of a media JSON object to imageUrl.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Model de midia.
 */
class Midia : Serializable {

    @SerializedName("url")
    var imageUrl: String = ""
}
