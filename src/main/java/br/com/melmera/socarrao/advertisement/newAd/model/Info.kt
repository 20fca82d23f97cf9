/*
 * Holds a barcode number, checkout URL and PDF link; Serializable, with Gson mapping linkPdf to
 * the JSON key link_pdf.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Info(var barcodeNumber: String, var checkoutUrl: String, @SerializedName("link_pdf") var linkPdf: String) : Serializable
