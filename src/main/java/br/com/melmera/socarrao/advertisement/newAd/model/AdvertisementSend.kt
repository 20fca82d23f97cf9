/*
 * Nests one non-null AdPost under a field named advertisement.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

data class AdvertisementSend(var advertisement:AdPost)
