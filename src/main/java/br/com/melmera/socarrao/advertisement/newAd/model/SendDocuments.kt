/*
 * Groups a document file and its type with the advert and user ids.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

import java.io.File

data class SendDocuments(
    var type: String,
    var file: File,
    var idAd: Int,
    var idUser: Int
)
