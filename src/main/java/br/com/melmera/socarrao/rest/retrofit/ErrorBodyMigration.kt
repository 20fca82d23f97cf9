/*
 * Serializable error-response body holding a nullable success flag and an Error.
 */
package br.com.melmera.socarrao.rest.retrofit

import java.io.Serializable

class ErrorBodyMigration : Serializable {
    var success: Boolean? = null

    var errors: Error? = null
}
