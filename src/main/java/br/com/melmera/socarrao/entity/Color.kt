/*
 * Gson reads cor_id and cor_nome. isChecked has no annotation, so it maps by its own name and
 * stays false when absent.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Color : Serializable {

    @SerializedName("cor_id")
    var id: Int = 0

    @SerializedName("cor_nome")
    var name: String = ""

    var isChecked: Boolean = false

    constructor()

    constructor(id: Int, name: String) {
        this.id = id
        this.name = name
    }
}
