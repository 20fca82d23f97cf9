/*
 * Request body naming an advert by id, with its action defaulting to DEACTIVATE.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

data class RemoveAdRequest (
    var id: Int,
    var action: String = "DEACTIVATE"
)
