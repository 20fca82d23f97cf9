/*
 * Wraps a nullable Info and is Serializable, so Java serialization can carry it.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

import java.io.Serializable

data class AdResponse(var info: Info?) : Serializable
