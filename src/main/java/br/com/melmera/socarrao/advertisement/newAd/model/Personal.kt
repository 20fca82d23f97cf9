/*
 * Groups a person's contact and address details, every one a nullable String defaulting to null.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

/**
 * Because every field has a default, an empty instance can be created and filled in field by
 * field.
 */
data class Personal(
        var birthDate: String? = null, var postalCode: String? = null, var city: String? = null,
        var documentNumber: String? = null, var email: String? = null,
        var name: String? = null, var streetName: String? = null,
        var streetNumber: String? = null, var phoneNumber: String? = null,
        var stretAdress: String? = null, var state: String? = null)
