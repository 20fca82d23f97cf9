/*
 * Holds a vehicle version that Gson can fill from either of two key sets. id and name fall back to
 * the private modelo_id and modelo_nome values.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Version : Serializable {

    @SerializedName("modelo_nome")
    private var name2 = ""
    @SerializedName("modelo_novo_id")
    var idVersion = 0
    @SerializedName("version_id")
    var id = 0
        get() {
            // A version_id of 0 or an absent one returns id2, read from modelo_id.
            return if (field == 0) id2 else field
        }

    var isChecked = false

    @SerializedName("version_name")
    var name = ""
        get() {
            // An empty version_name returns name2, read from modelo_nome.
            return if (field.isEmpty()) name2 else field
        }

    @SerializedName("brand_id")
    var brandId = ""
    @SerializedName("brand_name")
    var brandName = ""
    @SerializedName("model_name")
    var modelName = ""
    @SerializedName("model_id")
    var modelId = ""

    @SerializedName("modelo")
    var version: Version? = null

    @SerializedName("modelo_id")
    private var id2: Int = 0
}
