/*
 * Holds card payment details; every field is nullable and starts null, allowing partial entry.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

data class CardPost (
    var cardName: String? = null,
    var cardNumber: String? = null,
    var cardSecurityNum: Int? = null,
    var cardValidate: String? = null,
    var method: String? = null,
    var creditCardHash: String? = null
)
