/*
 * Groups the notification, favorite and region blocks of the initial payload; each starts as an
 * empty object or list, so readers get non-null values when a key is missing.
 */
package br.com.melmera.socarrao.entity.initial

import br.com.melmera.socarrao.entity.Region

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class InitialData : Serializable {
    @SerializedName("notificacoes")
    var notiticationData: NotificationData = NotificationData()

    @SerializedName("favoritos")
    var favoriteData: FavoriteData = FavoriteData()

    @SerializedName("regioes")
    var regionList: List<Region> = ArrayList()
}
