/*
 * Holds a financing result from the server: the number of installments, the tax amount, the
 * installment value and the down payment.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FinancialResult : Serializable{

    @SerializedName("num_of_partials")
    var numOfPartials: Int = 0
    @SerializedName("tax_amount")
    var taxAmount: Double = 0.0
    @SerializedName("partials")
    var partials: Double = 0.0
    @SerializedName("entry")
    var entry: Double = 0.0

    /**
     * Has no annotation, so it keeps false unless the JSON has a showRates key.
     */
    var showRates: Boolean = false

}
