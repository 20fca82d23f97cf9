/*
 * Caches regions and cities in preferences as Gson JSON. A selected region and a selected city are
 * each stored as a single object, and the full region and city lists are stored under separate
 * keys. The list setters report false if serializing or saving throws. The list getters parse with
 * a TypeToken and fall back to an empty list. getRegionById scans the cached region list, so it
 * finds regions only after setRegionList has stored them.
 */
package br.com.melmera.socarrao.dao

import android.content.Context
import br.com.melmera.socarrao.entity.Cities
import br.com.melmera.socarrao.entity.Region
import br.com.melmera.socarrao.utils.PreferencesStorageUtil
import br.com.melmera.socarrao.utils.Util
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object LocalRegionDao {

    fun setRegion(
            pContext: Context,
            region: Region?
    ): Boolean {
        val util = PreferencesStorageUtil(pContext.applicationContext)
        util.setString("keyRegionObj", Gson().toJson(region))
        util.save()
        return true
    }

    fun setCity(
            pContext: Context,
            region: Cities?
    ): Boolean {
        val util = PreferencesStorageUtil(pContext.applicationContext)
        util.setString("keyCityObj", Gson().toJson(region))
        util.save()
        return true
    }

    fun getRegion(pContext: Context): Region? {
        val util = PreferencesStorageUtil(pContext.applicationContext)
        val jsonTxt = util.getString("keyRegionObj")
        // A key that was never saved yields null, because Gson returns null for null or empty
        // input.
        return Gson().fromJson(jsonTxt, Region::class.java)
    }

    fun getCity(pContext: Context): Cities? {
        val util = PreferencesStorageUtil(pContext.applicationContext)
        val jsonTxt = util.getString("keyCityObj")
        return Gson().fromJson(jsonTxt, Cities::class.java)
    }

    fun getRegionById(
            pContext: Context,
            regionId: Int
    ): Region? {
        try {
            val regions = getRegionList(pContext)
            // The first region whose id matches is returned. An empty cache or no match gives
            // null.
            if (!regions.isEmpty()) {
                for (region in regions) {
                    if (regionId == region.id) {
                        return region
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun setRegionList(
            context: Context,
            list: List<Region>?
    ): Boolean {
        try {
            val jsonTxt = Gson().toJson(list)
            val util = PreferencesStorageUtil(context.applicationContext)
            util.setString("keyRegionList", jsonTxt)
            util.save()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun setCityList(
            context: Context,
            list: List<Cities>?
    ): Boolean {
        try {
            val jsonTxt = Gson().toJson(list)
            val util = PreferencesStorageUtil(context.applicationContext)
            util.setString("keyCityList", jsonTxt)
            util.save()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun getRegionList(context: Context): List<Region> {

        var regionList: List<Region> = ArrayList()
        try {
            val util = PreferencesStorageUtil(context.applicationContext)
            val jsonTxt = util.getString("keyRegionList")
            if (!Util.isNullOrEmpty(jsonTxt)) {
                // The anonymous TypeToken subclass keeps the generic List<Region> type at runtime.
                // With a raw List class, Gson would build generic maps instead of Region objects.
                val listType = object : TypeToken<List<Region>>() {}.type
                regionList = Gson().fromJson(jsonTxt, listType)
            }
            // A null list passed to setRegionList is stored as the JSON literal null, and Gson
            // parses that back to null despite the declared type, so this check restores an empty
            // list.
            if (regionList == null) {
                regionList = ArrayList()
            }
        } catch (e: Exception) {
            // regionList is assigned only after fromJson returns, so on a parse error the initial
            // empty list is returned.
            e.printStackTrace()
        }
        return regionList

    }

    fun getCityList(context: Context): List<Cities> {

        var regionList: List<Cities> = ArrayList()
        try {
            val util = PreferencesStorageUtil(context.applicationContext)
            val jsonTxt = util.getString("keyCityList")
            if (!Util.isNullOrEmpty(jsonTxt)) {
                // Same TypeToken technique as the region list, so Gson builds Cities elements.
                val listType = object : TypeToken<List<Cities>>() {}.type
                regionList = Gson().fromJson(jsonTxt, listType)
            }
            // Same null fallback as the region list, for a null list stored by setCityList.
            if (regionList == null) {
                regionList = ArrayList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return regionList

    }

}
