/*
 * Stand-in for Juno's DirectCheckout SDK (not served by any registry): result callback of
 * DirectCheckout.getCardHash.
 */
package br.com.juno.directcheckout.model

interface DirectCheckoutListener<T> {
    fun onSuccess(result: T)

    fun onFailure(e: DirectCheckoutException)
}
