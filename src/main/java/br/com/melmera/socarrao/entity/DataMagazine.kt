package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DataMagazine : Serializable {
    /**
     * Defaults to an empty channel when the key is absent.
     */
    @SerializedName("channel")
    var magazineChannel: MagazineChannel = MagazineChannel()
}
