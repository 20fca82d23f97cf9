package br.com.melmera.socarrao.advertisement.newAd.model

/**
 * Every field is nullable and defaults to null, so Personal() is an empty record.
 */
data class Personal(
        var birth: String? = null, var cep: String? = null, var city: String? = null,
        var cpf: String? = null, var email: String? = null,
        var name: String? = null, var neighborhood: String? = null,
        var number: String? = null, var phone: String? = null,
        var street: String? = null, var uf: String? = null)
