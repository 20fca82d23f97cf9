/*
 * Keeps favorite vehicle ids in one FavoriteData object, serialized as JSON under a single
 * preferences key. Add, remove and contains each load the whole object through getFavoriteData and
 * then work on its favoriteIdList. Add and remove then write the whole object back with
 * setFavoriteData, so each change is a read-modify-write of that one key. An exception in any of
 * these three is printed and becomes a false result instead of propagating.
 */
package br.com.melmera.socarrao.dao

import android.content.Context
import android.util.Log
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.entity.initial.FavoriteData
import br.com.melmera.socarrao.utils.PreferencesStorageUtil
import com.google.gson.Gson

object LocalFavoriteDao {

    fun addFavorite(
            context: Context,
            vehicleId: Int
    ): Boolean {
        try {
            // With nothing stored yet, a new FavoriteData is created, so the first favorite also
            // creates the stored object.
            var favoriteData = getFavoriteData(context)
            if (favoriteData == null) {
                favoriteData = FavoriteData()
            }
            favoriteData.favoriteIdList!!.add(vehicleId)
            setFavoriteData(context, favoriteData)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    fun removeFavorite(
            context: Context,
            vehicleId: Int
    ): Boolean {
        try {
            val favoriteData = getFavoriteData(context)
            // With no stored data or an id that is not in the list, the write is skipped and true
            // is still returned.
            if (favoriteData != null && favoriteData.favoriteIdList!!.contains(vehicleId)) {
                favoriteData.favoriteIdList!!.remove(vehicleId)
                setFavoriteData(context, favoriteData)
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    fun containsFavorite(
            context: Context,
            vehicleId: Int
    ): Boolean {
        try {
            val favoriteData = getFavoriteData(context)
            if (favoriteData != null) {
                // With no stored data this returns false, the same result as an id that is not in
                // the list.
                return favoriteData.favoriteIdList!!.contains(vehicleId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun setFavoriteData(
            pContext: Context,
            favoriteData: FavoriteData?
    ): Boolean {
        val util = PreferencesStorageUtil(pContext.applicationContext)
        util.setString("keyFavoriteDataObj", Gson().toJson(favoriteData))
        util.save()
        Log.d(App.TAG, "setFavoriteData LocalFavoriteDao: ${Gson().toJson(favoriteData)}")
        return true
    }

    fun getFavoriteData(pContext: Context): FavoriteData? {
        val util = PreferencesStorageUtil(pContext.applicationContext)
        val jsonTxt = util.getString("keyFavoriteDataObj")
        Log.d(App.TAG, "getFavoriteData LocalFavoriteDao: $jsonTxt")
        return Gson().fromJson(jsonTxt, FavoriteData::class.java)
    }

}
