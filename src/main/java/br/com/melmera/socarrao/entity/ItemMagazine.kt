/*
 * Maps one magazine feed item with its title, description, link and a nested Midia object.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ItemMagazine : Serializable{
    @SerializedName("title")
    var title: String = ""
    @SerializedName("description")
    var descricao: String = ""
    /**
     * The key media:content holds a colon; Gson takes it as the literal JSON key name.
     */
    @SerializedName("media:content")
    var midia: Midia = Midia()
    @SerializedName("link")
    var link: String = ""
}
