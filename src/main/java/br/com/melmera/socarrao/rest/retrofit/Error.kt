/*
 * Serializable holder for an error's message text, null until set.
 */
package br.com.melmera.socarrao.rest.retrofit

import java.io.Serializable

class Error : Serializable {
    var message: String? = null
}
