/*
 * Holds a mobile token and a device id as plain strings.
 */
package br.com.melmera.socarrao.entity

import java.io.Serializable

class TokenModel : Serializable{
    var mobileToken: String = ""
    var deviceId: String = ""
}
