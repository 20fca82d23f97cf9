/*
 * Identifies a removed photo by vehicle id, user id and photo name.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

import com.google.gson.annotations.SerializedName

/**
 * Gson reads and writes these fields under the JSON keys veiculo, usuario and foto.
 */
data class PhotoRemoved(@SerializedName("veiculo") var vehicleId: Int, @SerializedName("usuario") var userId: Int, @SerializedName("foto") var photoName: String)
