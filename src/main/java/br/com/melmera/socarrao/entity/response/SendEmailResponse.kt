/*
 * Holds a token and message that other classes can read but not set.
 */
package br.com.melmera.socarrao.entity.response

class SendEmailResponse {
    var token: String? = null
        private set
    var message: String? = null
        private set
}
