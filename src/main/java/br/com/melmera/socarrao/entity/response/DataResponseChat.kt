/*
 * Models a paged chat reply. status, cod and msg report the outcome, and page, perPage, pages,
 * inPage and total describe the paging. The room content and message list have non-null defaults.
 */
package br.com.melmera.socarrao.entity.response

import br.com.melmera.socarrao.entity.ChatMessage
import br.com.melmera.socarrao.entity.ChatRoomContent

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DataResponseChat : Serializable {
    var msg: String = ""
    var cod: Int = 0

    @SerializedName("pagina")
    var page: Int = 0

    @SerializedName("por_pagina")
    var perPage: Int = 0

    @SerializedName("paginas")
    var pages: Int = 0

    @SerializedName("na_pagina")
    var inPage: Int = 0

    var status: Boolean = false
    var total: Int = 0
    var state: Int = 0
    var token: String = ""

    /**
     * Starts as an empty ChatRoomContent, so callers can read it even when "conteudo" is omitted.
     */
    @SerializedName("conteudo")
    var contentChatRoom: ChatRoomContent = ChatRoomContent()

    @SerializedName("messages")
    var chatMessageList: List<ChatMessage> = ArrayList()

}
