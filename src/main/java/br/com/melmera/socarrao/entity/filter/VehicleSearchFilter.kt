/*
 * Holds the criteria of one vehicle search and turns them into a request path and readable
 * summaries. The searchParams getter builds a "pag/N?" query from the fields, filling in defaults
 * for unset years and prices. getSearchUrlWithParams puts the token and device id in front of that
 * query, or uses notificationSearch in its place when that is not empty. getFilterTitle and
 * getFilterDescrition read the same fields to build a one-line title and a list of up to six
 * lines, and they return an empty string if any exception is raised. Nothing is cached, so each
 * call reflects the fields as they are at that moment.
 */
package br.com.melmera.socarrao.entity.filter

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.TokenModel
import br.com.melmera.socarrao.utils.Util
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar

/**
 * Implements Serializable, so any field added here must itself be serializable or be marked
 * transient.
 */
class VehicleSearchFilter : Serializable {
    var time: Long = 0
    var isAddedOnHistory: Boolean = false
    var isSavedSearch: Boolean = false
    // PARAM FROM SEARCH
    var page: Int = 1
    /**
     * A value of zero or below means no region, and searchParams then emits "/brasil" in place of
     * "/regiao.<id>".
     */
    var regionId: Int = 0
    var cityId: Int = 0
    var priceMin: Int = 0
    var priceMax: Int = 0
    var yearStart: Int = 0
    var yearEnd: Int = 0
    var distance: Int = 0
    /**
     * Both mileage bounds start at -1. The km segment appears only when either bound is above
     * zero, and then both raw values are written, so min -1 and max 50000 give "/km.-1-50000".
     */
    var mileageMin: Int = -1
    var mileageMax: Int = -1
    var brandId: Int = 0
    var versionId: Int = 0
    var modelId: Int = 0
    var searchTerm: String
    var categoryType: Int = 0
    /**
     * When this is above zero, searchParams drops every other criterion and returns only
     * "pag/<page>?termo=/revenda.<id>".
     */
    var resellerId: Int = 0
    var isShowOKm: Boolean = true
    var isShowUsed: Boolean = true
    /**
     * When false, the condition-type segment is replaced by "/financiado.1" in the query.
     */
    var isShowFinanced: Boolean = true

    /**
     * Combined with isParticular in searchParams. Both set gives "/particular.0.1", this one alone
     * gives "/particular.0", isParticular alone gives "/particular.1", and neither gives no
     * segment.
     */
    var isResaller: Boolean = true
    var isParticular: Boolean = true
    var isShowOnlyWithPhotos: Boolean = false

    /**
     * Each id list is joined with dots when it is not empty, so accessories [3, 7] become
     * "/acessorios.3.7".
     */
    var accessoryList: MutableList<Int>
    var bodyStyleList: MutableList<Int>
    var fuelList: MutableList<Int>
    var colorList: MutableList<Int>

    var photoResultList: List<String>
    var regionName: String?
    var cityName: String?
    var brandName: String
    var modelName: String?
    var versionName: String?
    var lat: Double = 0.toDouble()
    var lon: Double = 0.toDouble()
    var postionSelectDistance: Int = 0

    /**
     * Appended as "/ordem.<order>" when not null or empty, in both the normal and the notification
     * query.
     */
    var order: String
    /**
     * When not empty, this replaces the whole query built from the fields; only page and order are
     * still added to it.
     */
    var notificationSearch: String

    /**
     * Gives every string and list a non-null starting value, so the getters can concatenate and
     * take sizes without null checks.
     */
    init {
        searchTerm = ""
        accessoryList = ArrayList<Int>()
        bodyStyleList = ArrayList<Int>()
        fuelList = ArrayList<Int>()
        colorList = ArrayList<Int>()
        regionName = ""
        cityName = ""
        brandName = ""
        modelName = ""
        versionName = ""
        photoResultList = ArrayList<String>()
        order = ""
        notificationSearch = ""
    }

    /**
     * Recomputed on every read, so it always reflects the current field values.
     */
    val searchParams: String
        get() {
            var searchLastParams = ""
            val search = "termo=" + Uri.encode(searchTerm!!)
            var reseller = ""
            if (resellerId > 0) {
                reseller = "revenda." + resellerId
            }
            // Unset years become 1925 and the current calendar year plus one. For example,
            // yearStart 2010 with yearEnd 0 gives "/ano.2010-" followed by next year.
            var yearStart = yearStart
            if (yearStart <= 0) {
                yearStart = 1925
            }
            var yearEnd = yearEnd
            if (yearEnd <= 0) {
                val maxYear = Calendar.getInstance().get(Calendar.YEAR)
                yearEnd = maxYear + 1
            }


            val ano = "/ano." + yearStart.toString() + "-" + yearEnd.toString()
            var brazil = ""
            if (regionId > 0) {
                brazil = "regiao." + regionId
            } else {
                brazil = "brasil"
            }
            brazil = "/" + brazil


            // Unset prices become 0 and 5000000, so both at zero give "/preco.0-5000000".
            var priceMin = priceMin
            if (priceMin <= 0) {
                priceMin = 0
            }
            var priceMax = priceMax
            if (priceMax <= 0) {
                priceMax = 5000000
            }
            var preco = "/preco." + priceMin.toString() + "-" + priceMax.toString()

            var tipo = ""

            // Both flags give "/tipo.1.2", only used gives "/tipo.2", and neither gives no type
            // segment at all.
            if (isShowOKm || isShowUsed) {
                tipo += "/tipo" + (if (isShowOKm) ".1" else "") + if (isShowUsed) ".2" else ""
            }


            var acessorios = ""
            if (accessoryList.size > 0) {
                val text = TextUtils.join(".", accessoryList)
                acessorios = "/acessorios." + text
            }

            var carroceria = ""
            if (bodyStyleList.size > 0) {
                val text = TextUtils.join(".", bodyStyleList)
                carroceria = "/carroceria." + text
            }

            var categoria = ""

            if (categoryType > 0) {
                categoria = "/categoria." + categoryType
            }

            var txtDist = ""
            if (distance > 0) {
                txtDist = "/distancia." + distance
            }

            var txStartLocation = ""
            if (lat != 0.0) {
                txStartLocation = "/lat." + lat
            }

            var txEndLocation = ""
            if (lat != 0.0) {
                txEndLocation = "/lon." + lon
            }

            var combustivel = ""
            if (fuelList.size > 0) {
                val text = TextUtils.join(".", fuelList)
                combustivel = "/combustivel." + text
            }

            var cor = ""

            if (colorList.size > 0) {
                val text = TextUtils.join(".", colorList)
                cor = "/cor." + text
            }

            var km = ""
            if (mileageMin > 0 || mileageMax > 0) {
                km = "/km." + mileageMin + "-" + mileageMax
            }

            var onlyWithFotos = ""
            if (isShowOnlyWithPhotos) {
                onlyWithFotos = "/fotos.1"
            }

            // the financed filter takes the place of the condition type
            var financed = tipo
            // Because financed starts as the type segment, turning financing off drops "/tipo..."
            // from the query.
            if (!isShowFinanced) {
                financed = "/financiado.1"
            }

            var onlyParticular = ""
            if (isParticular) {
                onlyParticular = "/particular.1"
            }

            var resaller = ""
            if (isParticular && isResaller) {
                resaller = "/particular.0.1"
            } else if (isResaller) {
                resaller = "/particular.0"
            } else {
                resaller = onlyParticular
            }

            var orderString = ""
            if (!Util.isNullOrEmpty(order)) {
                orderString = "/ordem." + order
            }

            // Segments are joined in this fixed order. Empty segments add nothing, so only the
            // criteria that are set appear.
            searchLastParams = search +
                    ano +
                    txtDist +
                    txStartLocation +
                    txEndLocation +
                    brazil +
                    preco +
                    financed +
                    acessorios +
                    carroceria +
                    categoria +
                    combustivel +
                    km +
                    cor +
                    onlyWithFotos +
                    orderString +
                    resaller


            // The reseller branch ignores the search term and every other filter.
            var searchParams = "pag/" + page + "?"
            if (resellerId > 0) {
                searchParams += "termo=/" + reseller
            } else {
                searchParams += searchLastParams
            }

            return searchParams
        }

    /**
     * Reads mobileToken and deviceId without checking them, and the device id is written to the
     * debug log.
     */
    fun getSearchUrlWithParams(tokenModel: TokenModel): String {
        val AUTH_TOKEN = tokenModel!!.mobileToken
        val DEVICE_ID = tokenModel!!.deviceId
        Log.d(App.TAG, "==> deviceId " + DEVICE_ID)

        var searchParams = ""

        // Notification searches skip the searchParams getter entirely, so region, price and the
        // other fields have no effect.
        if (notificationSearch!!.length > 0) {
            var orderString = ""
            if (!Util.isNullOrEmpty(order)) {
                orderString = "/ordem." + order
            }
            searchParams = "pag/" + page + "?" + notificationSearch!! + orderString
        } else {
            searchParams = this.searchParams
        }

        // The result is a relative path such as
        // "v9/mobile/busca/pesquisar/auth_token/<token>/id_dispositivo/<id>/pag/1?termo=...".
        return "v9/mobile/busca/pesquisar" +
                "/auth_token/" + AUTH_TOKEN +
                "/id_dispositivo/" + DEVICE_ID +
                "/" + searchParams
    }

    /**
     * Picks the first case that matches, in priority order: model, search term, distance radius
     * with city, city, region, and otherwise "-".
     */
    fun getFilterTitle(context: Context): String {
        try {
            val title: String

            if (modelId > 0) {
                title = "$brandName $modelName"
            } else if (!Util.isNullOrEmpty(searchTerm)) {
                title = context.getString(R.string.search_history_label_search_for, searchTerm)
            } else if (distance > 0) {
                title = "$cityName com raio " + distance + "km "
            } else if (!Util.isNullOrEmpty(cityName)) {
                title = cityName!!
            } else if (!Util.isNullOrEmpty(regionName)) {
                title = regionName!!
            } else {
                title = "-"
            }

            return title

        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Builds one localized label for each criterion that is set, in a fixed order, and joins them
     * with newlines.
     */
    fun getFilterDescrition(context: Context): String {
        try {
            val mountArray = java.util.ArrayList<String>()

            if (brandId > 0)
                mountArray.add(context.getString(R.string.search_history_label_brand, brandName))

            if (modelId > 0)
                mountArray.add(context.getString(R.string.search_history_label_model, modelName))

            if (versionId > 0)
                mountArray.add(context.getString(R.string.search_history_label_version, versionName))

            if (regionId > 0)
                mountArray.add(context.getString(R.string.search_history_label_region, regionName))

            if (distance > 0)
                mountArray.add(context.getString(R.string.search_history_label_distance, distance.toString()))

            if (cityId > 0)
                mountArray.add(context.getString(R.string.search_history_label_city, cityName))

            // A mileage label appears only when the maximum is above zero. A missing minimum
            // switches to the "up to" wording.
            if (mileageMax > 0)
                if (mileageMin > 0)
                    mountArray.add(context.getString(R.string.search_history_label_mileage, Util.formatThousand(mileageMin), Util.formatThousand(mileageMax)))
                else
                    mountArray.add(context.getString(R.string.search_history_label_mileage_up_to, Util.formatThousand(mileageMax)))

            // Year and price labels need both bounds above zero, so a range with only one end set
            // is left out here even though searchParams fills it with a default.
            if (yearStart > 0 && yearEnd > 0)
                mountArray.add(context.getString(R.string.search_history_label_year, yearStart, yearEnd))

            if (priceMin > 0 && priceMax > 0)
                mountArray.add(context.getString(R.string.search_history_label_price, Util.formatThousand(priceMin), Util.formatThousand(priceMax)))

            // The condition label shows both, new or used. It is omitted when neither flag is set,
            // and isShowFinanced is not considered.
            if (isShowOKm || isShowUsed) {
                if (isShowOKm && isShowUsed)
                    mountArray.add(context.getString(R.string.search_history_label_type_condition_both))
                else if (isShowOKm)
                    mountArray.add(context.getString(R.string.search_history_label_type_condition_new))
                else if (isShowUsed)
                    mountArray.add(context.getString(R.string.search_history_label_type_condition_used))
            }


            if (isShowOnlyWithPhotos)
                mountArray.add(context.getString(R.string.search_history_label_only_with_photo))

            if (!Util.isNullOrEmpty(searchTerm))
                mountArray.add(context.getString(R.string.search_history_label_search_for, searchTerm))


//          SHOW ITENS
            val showItens = ArrayList<String>()
            // Keeps only the first six labels. With eight criteria set, the photo and search-term
            // labels, which come last, are dropped.
            val len = mountArray.size
            var i = 0
            while (i < len) {
                if (i < 6) {
                    val itemInserted = mountArray.get(i)
                    showItens.add(itemInserted)
                }
                i++
            }
            val joinDataArray = TextUtils.join("\n", showItens)
            return joinDataArray

        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }
}
