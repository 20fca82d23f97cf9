package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Brand : Serializable {

    @SerializedName("brand_id")
    var id: Int = 0

    /**
     * Nullable: the plate lookup and the legacy vehicle may carry no brand name.
     */
    @SerializedName("brand_name")
    var name: String? = ""

    var isChecked: Boolean = false

    constructor()

    constructor(id: Int, name: String?) {
        this.id = id
        this.name = name
    }
}
