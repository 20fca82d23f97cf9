/*
 * Pairs an ad id with its vehicle id, and either one may be null.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

data class Advertisement(
    var id :Int?,
    var vehicleId : Int?)
