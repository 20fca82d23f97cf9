/*
 * A region read from JSON whose keys have regiao_ and cidade_ prefixes, together with its default
 * city data.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Region : Serializable {
    @SerializedName("regiao_id")
    var id: Int = 0
    @SerializedName("regiao_nome")
    var name: String = ""
    @SerializedName("regiao_descricao")
    var description: String = ""
    @SerializedName("regiao_url")
    var url: String = ""
    @SerializedName("regiao_sigla")
    var state: String = ""
    /**
     * Read as an integer straight from regiao_socarrao.
     */
    @SerializedName("regiao_socarrao")
    var socarraoRegion: Int = 0
    @SerializedName("cidade_nome")
    var cityName: String = ""
    @SerializedName("cidade_ddd")
    var cityDDD: Int = 0
    @SerializedName("id_cidade_padrao")
    var cityIdDefault: Int = 0

    /**
     * Client-side selection state with no JSON key of its own.
     */
    var isChecked: Boolean = false
}
