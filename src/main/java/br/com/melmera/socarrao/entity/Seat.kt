/*
 * An accessory option used in filters, with a local selection flag.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Seat : Serializable {
    @SerializedName("acessorio_id")
    var id: Int = 0
    @SerializedName("acessorio_nome")
    var name: String = ""
    /**
     * Both of these flags arrive as strings rather than Booleans, so they need parsing before use.
     */
    @SerializedName("acessorio_maisUsado")
    var mostUsed: String = ""
    @SerializedName("acessorio_sigla")
    var acronym: String = ""
    @SerializedName("mostra_busca_avancada")
    var showAdvancedSearch: String = ""

    var isChecked: Boolean = false
}
