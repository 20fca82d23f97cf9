package br.com.melmera.socarrao.advertisement.newAd.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Objeto que representa o JSON do plano retornado pela api
 */
data class PlainAd(
    var id: Int?,
    var version: Int?,
    var title: String?,
    var price: String?,
    var description: String?,
    @SerializedName("is_popular")
    var isPopular: Boolean?,
    @SerializedName("search_stars")
    var searchStars: Int?,
    @SerializedName("spotlight_days")
    var spotlightDays: Int?,
    @SerializedName("number_days")
    var numberDays: Int?
) : Serializable
