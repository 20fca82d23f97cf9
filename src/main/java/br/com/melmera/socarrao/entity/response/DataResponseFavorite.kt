/*
 * Carries only the code, status and message of a favorite action reply.
 */
package br.com.melmera.socarrao.entity.response

import java.io.Serializable

class DataResponseFavorite : Serializable {
    var cod: Int = 0
    var status: Boolean = false
    var msg: String = ""
}
