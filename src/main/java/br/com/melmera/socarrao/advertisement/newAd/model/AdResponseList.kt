/*
 * Holds an ad's status and plan, which Gson reads from the keys anuncio_status and plano.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AdResponseList(@SerializedName("anuncio_status") val status: String,
                     @SerializedName("plano") val plainAd: PlainAd
) : Serializable
