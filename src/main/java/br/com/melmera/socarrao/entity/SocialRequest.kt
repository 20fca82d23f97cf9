/*
 * Request body for social login, sending the provider, the social id and the email.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SocialRequest(@SerializedName("provider")
                    var provider: String,
                    @SerializedName("socialId")
                    var socialId: String,
                    @SerializedName("email")
                    var email: String
) : Serializable
