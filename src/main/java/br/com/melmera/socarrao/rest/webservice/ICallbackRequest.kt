/*
 * Receives one async result: a typed response or a user-facing error message.
 */
package br.com.melmera.socarrao.rest.webservice

interface ICallbackRequest<T> {

    fun onSuccess(response: T)
    fun onError(message: String)

}
