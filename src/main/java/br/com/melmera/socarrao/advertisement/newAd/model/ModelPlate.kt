/*
 * A model with its brand id and name; all three fields are nullable and start null.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

class ModelPlate {
    var modelId: Int? = null
    var brandId: Int? = null
    var name: String? = null
}
