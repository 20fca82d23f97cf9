/*
 * Gson reads combustivel_id and combustivel_nome. The two-argument constructor sets id and name
 * and leaves isChecked false.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Fuel : Serializable {

    @SerializedName("combustivel_id")
    var id: Int = 0

    @SerializedName("combustivel_nome")
    var name: String = ""

    var isChecked: Boolean = false

    constructor()

    constructor(id: Int, name: String) {
        this.id = id
        this.name = name
    }
}
