/*
 * Gson-mapped record holding one accessory id and a list of further accessory ids, both read from
 * JSON.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AccessoryComplete() : Serializable {
    @SerializedName("acessorio_id")
    var id = 0

    @SerializedName("acessorios")
    var acessoryIdList: MutableList<Int> = mutableListOf()
}
