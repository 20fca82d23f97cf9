/*
 * One ordered description line of a plan, with an image reference.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PlanDescription : Serializable {

    @SerializedName("ordem")
    var order: Int = 0
    @SerializedName("descricao")
    var description: String = ""
    @SerializedName("img")
    var img: String = ""
}
