/*
 * A named quiz question with its answer items and a flag for whether it is checked.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Quiz : Serializable {

    @SerializedName("name")
    var name: String = ""
    /**
     * A JSON null can still set this to null despite the empty default.
     */
    @SerializedName("itens")
    var itens: List<String>? = ArrayList()
    @SerializedName("check")
    var isChecked = false

    constructor()

    constructor(name: String, itens: List<String>) {
        this.name = name
        this.itens = itens
    }
}
