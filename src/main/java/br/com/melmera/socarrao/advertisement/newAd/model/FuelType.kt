/*
 * Pairs a fuel id with a name; both fields are nullable and start null.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

class FuelType {
    var fuelId: Int? = null
    var name: String? = null
}
