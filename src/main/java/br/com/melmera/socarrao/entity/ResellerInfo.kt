/*
 * Reseller details; for now only whether chat is available.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ResellerInfo : Serializable {

    @SerializedName("chat")
    var hasChat: Boolean = false
}
