/*
 * Holds a coupon's type, description, code and numeric discount as mutable fields.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

data class CupomModel(var type: String, var description: String, var cod: String, var discount: Double)
