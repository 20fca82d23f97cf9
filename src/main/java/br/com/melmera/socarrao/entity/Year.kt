/*
 * Gson reads the year from key ano; isChecked has no annotation and starts false.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Year(
    @SerializedName("ano")
    var year: Int = 0
) : Serializable {

    var isChecked: Boolean = false
}
