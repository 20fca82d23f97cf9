/*
 * Describes a gearbox option with the same acessorio_* keys and string flags as Door, plus a local
 * isChecked flag for selection.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Gear : Serializable {
    @SerializedName("acessorio_id")
    var id: Int = 0
    @SerializedName("acessorio_nome")
    var name: String = ""
    @SerializedName("acessorio_sigla")
    var acronym: String = ""
    @SerializedName("acessorio_maisUsado")
    var mostUsed: String = ""
    @SerializedName("mostra_busca_avancada")
    var showAdvancedSearch: String = ""

    var isChecked: Boolean = false
}
