/*
 * Holds one statistic parsed by Gson, with every field nullable so absent keys stay null.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson matches the quoted JSON keys, not these property names.
 */
data class Statistic (
    @SerializedName("chave")
    val key: String?,

    @SerializedName("titulo")
    val title: String?,

    @SerializedName("icone_url")
    val iconUrl: String?,

    @SerializedName("quantidade")
    val qnt: Int?) : Serializable
