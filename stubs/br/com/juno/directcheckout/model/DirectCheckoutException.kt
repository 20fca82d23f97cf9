/*
 * Stand-in for Juno's DirectCheckout SDK (not served by any registry): the failure reported by
 * DirectCheckout.getCardHash.
 */
package br.com.juno.directcheckout.model

class DirectCheckoutException(message: String) : Exception(message)
