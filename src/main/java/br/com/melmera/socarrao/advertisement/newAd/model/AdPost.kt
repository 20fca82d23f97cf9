/*
 * Groups the optional parts of an ad submission; every field defaults to null, and idUserOld uses
 * the JSON key upgrade_old_id.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

import com.google.gson.annotations.SerializedName

data class AdPost(
    @SerializedName("upgrade_old_id")
    var idUserOld : Int? = null,
    var payment: CardPost? = null,
    var plan: PlainAd? = null,
    var coupon: CupomModel? = null,
    var vehicle: Vehicle? = null,
    var personal: Personal? = null,
    var action: String? = null,
    var moderation: Moderation? = null
)
