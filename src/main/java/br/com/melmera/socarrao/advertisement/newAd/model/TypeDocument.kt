/*
 * Enumerates three document kinds whose name() strings keep the exact spelling below.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

enum class TypeDocument {
    selfie,
    personalDocument,
    crv
}
