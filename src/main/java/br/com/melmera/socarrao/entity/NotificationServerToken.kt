/*
 * Gson model of an access-token response that holds the token type, expires_in as a nullable Long,
 * and a module-internal accessToken.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class NotificationServerToken : Serializable {

    @SerializedName("token_type")
    var tokenType: String = ""

    @SerializedName("expires_in")
    var expiresIn: Long? = 0

    @SerializedName("access_token")
    internal var accessToken: String = ""
}
