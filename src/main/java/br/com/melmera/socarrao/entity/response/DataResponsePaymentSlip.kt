/*
 * Holds a payment slip reply: outcome fields plus remessa and anuncio, both nullable strings.
 */
package br.com.melmera.socarrao.entity.response

import java.io.Serializable

class DataResponsePaymentSlip : Serializable {
    var status: Boolean = false
    var msg: String = ""
    var cod: Int = 0
    var remessa: String? = null
    var anuncio: String? = null

}
