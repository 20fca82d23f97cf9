/*
 * Result of a quiz, with one financial result and a list of partial options.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class QuizResult : Serializable {

    @SerializedName("name")
    var name: String = ""
    /**
     * An integer flag rather than a Boolean, and nullable when the JSON sends null.
     */
    @SerializedName("enable_safra")
    var isEnableSafra: Int? = 0
    @SerializedName("financial_result")
    var financialResult: FinancialResult? = null
    @SerializedName("partial_options")
    var partialOptions: MutableList<FinancialResult>? = ArrayList()
}
