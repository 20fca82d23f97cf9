/*
 * Serializable error-response body whose errors arrive as text, with a status number.
 */
package br.com.melmera.socarrao.rest.retrofit

import java.io.Serializable

class ErrorBodyMigrationLogin : Serializable {
    var success: Boolean? = null

    var errors: String? = null

    var status: Int? = null
}
