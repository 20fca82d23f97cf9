/*
 * Pairs a color id with a name; both fields are nullable and start null.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

class ColorPlate {
    var colorId: Int? = null
    var name: String? = null
}
