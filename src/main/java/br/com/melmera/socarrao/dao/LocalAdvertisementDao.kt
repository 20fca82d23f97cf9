/*
 * Persists three draft objects (a plain ad, a vehicle and an advertisement holder) as Gson JSON
 * strings in PreferencesStorageUtil, each under its own fixed key. Each setter serializes the
 * object, stores it, calls save and then returns true. Each getter reads the same key back. On a
 * missing value they differ: the plain ad getter returns null, while the vehicle and holder
 * getters rebuild a default-constructed object.
 */
package br.com.melmera.socarrao.dao

import android.content.Context
import android.util.Log
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.advertisement.newAd.model.PlainAd
import br.com.melmera.socarrao.advertisement.newAd.model.Vehicle
import br.com.melmera.socarrao.entity.holder.AdvertisementHolder
import br.com.melmera.socarrao.utils.PreferencesStorageUtil
import com.google.gson.Gson

object LocalAdvertisementDao {

    fun setPlanHolder(
            pContext: Context,
            plan: PlainAd?
    ): Boolean {
        Log.d(App.TAG, "setAdvertisementHolder LocalSaveVehicle: ${Gson().toJson(plan)}")
        val util = PreferencesStorageUtil(pContext.applicationContext)
        // A null plan is stored as the JSON literal null, which is not empty, so the getter parses
        // it back to null through Gson instead of taking its early return.
        util.setString("keyPlainHolderObj", Gson().toJson(plan))
        // save is called after setString on the same util instance; the value written by setString
        // is only persisted once save runs.
        util.save()
        return true
    }

    fun getPlainHolder(pContext: Context): PlainAd? {
        val util = PreferencesStorageUtil(pContext.applicationContext)
        val jsonTxt = util.getString("keyPlainHolderObj")
        Log.d(App.TAG, "getPlainHolder LocalSaveVehicle: $jsonTxt")
        // An absent or empty string means nothing was saved, so null is returned without parsing.
        if (jsonTxt.isNullOrEmpty()) return null
        return Gson().fromJson(jsonTxt, PlainAd::class.java)
    }

    fun setVehicleHolder(
            pContext: Context,
            vehicle: Vehicle?
    ): Boolean {
        Log.d(App.TAG, "setAdvertisementHolder LocalSaveVehicle: ${Gson().toJson(vehicle)}")
        val util = PreferencesStorageUtil(pContext.applicationContext)
        util.setString("keyVehicleHolderObj", Gson().toJson(vehicle))
        util.save()
        return true
    }

    fun getVehicleHolder(pContext: Context): Vehicle {
        val util = PreferencesStorageUtil(pContext.applicationContext)
        val jsonTxt = util.getString("keyVehicleHolderObj")
        Log.d(App.TAG, "getVECHICLE LocalSaveVehicle: $jsonTxt")
        // Serializing a fresh Vehicle and parsing it back makes an empty store take the same Gson
        // path as stored data, so callers get a blank vehicle rather than null.
        val objStr = if (jsonTxt.isNullOrEmpty()) Gson().toJson(Vehicle()) else jsonTxt
        return Gson().fromJson(objStr, Vehicle::class.java)
    }

    fun setAdvertisementHolder(
            pContext: Context,
            advertisementHolder: AdvertisementHolder?
    ): Boolean {
        Log.d(App.TAG, "setAdvertisementHolder LocalAdvertisementDao: ${Gson().toJson(advertisementHolder)}")
        val util = PreferencesStorageUtil(pContext.applicationContext)
        util.setString("keyAdvertisementHolderObj", Gson().toJson(advertisementHolder))
        util.save()
        return true
    }

    fun getAdvertisementHolder(pContext: Context): AdvertisementHolder {
        val util = PreferencesStorageUtil(pContext.applicationContext)
        val jsonTxt = util.getString("keyAdvertisementHolderObj")
        Log.d(App.TAG, "getAdvertisementHolder LocalAdvertisementDao: ${jsonTxt}")
        // Same default-object fallback as the vehicle getter, using a default AdvertisementHolder.
        val objStr = if (jsonTxt.isNullOrEmpty()) Gson().toJson(AdvertisementHolder()) else jsonTxt
        return Gson().fromJson(objStr, AdvertisementHolder::class.java)
    }

}
