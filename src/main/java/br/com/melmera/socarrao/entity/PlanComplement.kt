/*
 * One optional extra on a plan, with its price kept as text and grouped by category.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PlanComplement : Serializable {

    @SerializedName("id")
    var id: Int = 0
    @SerializedName("descricao")
    var description: String = ""
    @SerializedName("valor")
    var price: String = ""
    @SerializedName("categoria")
    var category: String = ""
}
