/*
 * Gson model that maps a JSON item array to listItens, which starts empty.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MagazineChannel : Serializable {
    @SerializedName("item")
    var listItens: List<ItemMagazine>? = arrayListOf()
}
