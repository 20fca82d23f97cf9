package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reads two JSON shapes: the "acessorio_*" fields and the "text"/"value" fields.
 */
class Accessory() : Serializable {

    @SerializedName("acessorio_id")
    private var id2 = 0

    @SerializedName("acessorio_nome")
    private var name2 = ""

    @SerializedName("acessorio_maisUsado")
    var mostUsed = ""

    // falls back to the alternative JSON field when "text" is empty
    @SerializedName("text")
    var name = ""
        get() {
            return if (field.isEmpty()) name2 else field
        }

    // falls back to the alternative JSON field when "value" is absent
    @SerializedName("value")
    var id = 0
        get() {
            return if (field == 0) id2 else field
        }

    @SerializedName("complete")
    var isCompleteGroup = false

    var isChecked = false
    var isComplete = false

    /**
     * These assignments fill the "text"/"value" fields.
     */
    constructor(id: Int, name: String) : this() {
        this.id = id
        this.name = name
    }

    /**
     * Accessories are equal when their resolved ids match, whatever their names.
     */
    override fun equals(other: Any?): Boolean {
        return other is Accessory && id == other.id
    }

    override fun hashCode(): Int {
        return id
    }
}
