/*
 * Gson model of a vehicle model that holds brand, image, description and URL strings under
 * Portuguese keys, plus a local isChecked flag. Both constructors reset every string field to
 * empty, and the second then sets id, name and brandId.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Model : Serializable {

    @SerializedName("model_name")
    var name: String = ""

    @SerializedName("brand_id")
    var brandId: String = ""

    @SerializedName("brand_name")
    var brandName: String = ""

    @SerializedName("foto")
    var image: String = ""

    @SerializedName("foto_modelo")
    var modelImage: String = ""

    @SerializedName("foto_grande")
    var modelImageHigh: String = ""

    @SerializedName("descricao")
    var description: String = ""

    @SerializedName("data")
    var data: String = ""

    @SerializedName("marca_url")
    var url: String = ""

    @SerializedName("model_id")
    var id: Int = 0

    /**
     * This field has no SerializedName, so Gson uses the key isChecked. It starts false.
     */
    var isChecked: Boolean = false

    /**
     * Repeats the property defaults, so id stays 0 and isChecked stays false.
     */
    constructor() {
        this.name = ""
        this.brandId = ""
        this.brandName = ""
        this.image = ""
        this.modelImage = ""
        this.modelImageHigh = ""
        this.description = ""
        this.data = ""
        this.url = ""
    }

    /**
     * Example: Model(5, "X", "3") gives id 5, name X and brandId 3, and every other string stays
     * empty.
     */
    constructor(id: Int, name: String, brandId: String) {
        this.name = ""
        this.brandId = ""
        this.brandName = ""
        this.image = ""
        this.modelImage = ""
        this.modelImageHigh = ""
        this.description = ""
        this.data = ""
        this.url = ""

        this.id = id
        this.name = name
        this.brandId = brandId
    }
}
