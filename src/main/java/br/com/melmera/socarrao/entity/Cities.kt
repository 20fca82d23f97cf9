/*
 * Holds one city entry from the server, with its region, state abbreviation, vehicle count and
 * coordinates, plus a local isChecked flag for selection.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

class Cities {

    @SerializedName("id")
    var id: Int = 0
    @SerializedName("regiao_descricao")
    var regiaoDescricao: String = ""
    @SerializedName("regiao_url")
    var regiaoUrl: String = ""
    @SerializedName("regiao_id")
    var regiaoId: Int = 0
    @SerializedName("cidade")
    var cidade: String = ""
    @SerializedName("uf")
    var uf: String = ""
    @SerializedName("qtd_veiculos")
    var qtdVeiculos: Int = 0
    @SerializedName("lat")
    var lat: Double = 0.0
    @SerializedName("lon")
    var lon: Double = 0.0

    /**
     * Has no annotation, so it keeps false unless the JSON has a key spelled isChecked.
     */
    var isChecked: Boolean = false

    /**
     * Gives back only the city name, so any string conversion of this object shows just cidade.
     */
    override fun toString(): String {
        return cidade
    }

}
