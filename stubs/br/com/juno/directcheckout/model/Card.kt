/*
 * Stand-in for Juno's DirectCheckout SDK (not served by any registry): the card data handed to
 * DirectCheckout.getCardHash. Only the stand-in itself reads the fields.
 */
package br.com.juno.directcheckout.model

class Card(
    internal val cardNumber: String,
    internal val holderName: String,
    internal val securityCode: String,
    internal val expirationMonth: String,
    internal val expirationYear: String
)
