/*
 * Callback with success, error and not-found outcomes, plus an unverified-email case.
 */
package br.com.melmera.socarrao.rest.webservice

interface ICallbackRequestMigrationLogin<T> {

    fun onSuccess(response: T)
    fun onError(message: String)
    fun onNotFount(message: String)
    fun unverifiedEmail(message: String)

}
