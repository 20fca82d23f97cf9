/*
 * Holds the favorites block of the initial payload, a count and an id list, which Gson fills from
 * JSON.
 */
package br.com.melmera.socarrao.entity.initial

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FavoriteData : Serializable {
    @SerializedName("total_favoritos")
    var totalFavorites: Int = 0

    @SerializedName("lista")
    var favoriteIdList: MutableList<Int> = ArrayList()
}
