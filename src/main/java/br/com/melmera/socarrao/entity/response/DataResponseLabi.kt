/*
 * Holds a success flag, a message and an optional error list.
 */
package br.com.melmera.socarrao.entity.response

import java.io.Serializable

class DataResponseLabi : Serializable {
    var success: Boolean = false
    var message: String = ""
    var errors: List<String>? = null
}
