/*
 * Callback that adds a separate not-found outcome to the success and error results.
 */
package br.com.melmera.socarrao.rest.webservice

interface ICallbackRequestMigration<T> {

    fun onSuccess(response: T)
    fun onError(message: String)
    fun onNotFount(message: String)

}
