/*
 * Wraps a response whose conversas array Gson turns into ChatRoom items; the list stays empty if
 * the key is missing.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class ChatRoomContent : Serializable {

    @SerializedName("conversas")
    var chatRoomList: List<ChatRoom> = ArrayList()

}
