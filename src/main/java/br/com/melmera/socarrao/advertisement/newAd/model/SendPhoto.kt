/*
 * Groups three mutable strings into one value class with generated equality and copy.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

data class SendPhoto(
    var veiculo: String,
    var usuario: String,
    var foto: String
)
