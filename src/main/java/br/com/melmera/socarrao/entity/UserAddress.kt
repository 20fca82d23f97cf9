/*
 * Holds an address as Gson maps it from endereco_ and cidade_ JSON keys. Unlike the other
 * entities, it is not Serializable.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

class UserAddress {
    @SerializedName("endereco_bairro")
    var addressDistrict: String? = null

    @SerializedName("endereco_numero")
    var addressNumber: String? = null

    @SerializedName("endereco_cep")
    var addressZipcode: String? = null

    @SerializedName("cidade_nome")
    var cityName: String? = null

    /**
     * cityId starts at 1 rather than null, so it stays 1 when the JSON leaves out cidade_id.
     */
    @SerializedName("cidade_id")
    var cityId: Int? = 1

    @SerializedName("endereco_complemento")
    var addressComplement: String? = null

    @SerializedName("endereco_descricao")
    var addressDescription: String? = null
}
