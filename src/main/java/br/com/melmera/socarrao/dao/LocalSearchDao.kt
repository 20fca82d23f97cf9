/*
 * Keeps two lists of VehicleSearchFilter in preferences storage as JSON: one search history under
 * a single key, and per-user saved searches under a key ending in the user id. Each add or remove
 * call reads the whole list through its getter, changes it in memory, and writes the whole list
 * back through its setter, so the stored JSON is replaced rather than patched. Entries are
 * appended at the end, so index 0 holds the oldest entry, and that is the one dropped when a list
 * is full. Exceptions are caught and reported as false or as an empty list.
 */
package br.com.melmera.socarrao.dao

import android.content.Context
import android.util.Log
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.utils.PreferencesStorageUtil
import br.com.melmera.socarrao.utils.Util
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object LocalSearchDao {
    fun addSearchToHistory(context: Context, vehicleSearchFilter: VehicleSearchFilter): Boolean {
        return try {
            val searchList: MutableList<VehicleSearchFilter> = getSearchHistoryList(context)
            // history keeps at most 10 entries, dropping the oldest first
            if (searchList.size >= 10) {
                // Example: with 10 stored entries, index 0 is removed and the append brings the
                // count back to 10.
                searchList.removeAt(0)
            }
            // Stamping the caller's object here gives it the time that removeSearchFromHistory
            // later matches on, so the caller can remove this exact entry with the same object.
            vehicleSearchFilter.time = System.currentTimeMillis()
            vehicleSearchFilter.isAddedOnHistory = true
            searchList.add(vehicleSearchFilter)
            // The result is whatever the setter reports, so a storage failure yields false even
            // though the filter object has already been stamped and flagged.
            setSearchHistoryList(context, searchList)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun removeSearchFromHistory(context: Context, vehicleSearchFilter: VehicleSearchFilter): Boolean {
        try {
            val searchList: MutableList<VehicleSearchFilter> = getSearchHistoryList(context)
            // entries are identified by the time they were stored
            for (i in searchList.indices) {
                // Elements can be null because the list is parsed with a nullable element type,
                // hence the safe call.
                val search: VehicleSearchFilter? = searchList.get(i)
                if (search?.time == vehicleSearchFilter.time) {
                    searchList.removeAt(i)
                    // Returning right after the first match keeps the loop from running over
                    // shifted indices; if no time matches, the method falls through to false.
                    return setSearchHistoryList(context, searchList)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun setSearchHistoryList(context: Context, searchList: List<VehicleSearchFilter>): Boolean {
        try {
            // The full list is written on every call and overwrites the previous JSON under the
            // same key.
            val listJson: String = Gson().toJson(searchList)
            Log.d(App.TAG, "setSearchHistoryList: $listJson")
            val storage = PreferencesStorageUtil(context.applicationContext)
            storage.setString(
                "keySearchHistoryList",
                listJson
            )
            storage.save()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun getSearchHistoryList(context: Context): MutableList<VehicleSearchFilter> {
        var vehicleSearchList: MutableList<VehicleSearchFilter>? = ArrayList()
        try {
            val storage = PreferencesStorageUtil(context.applicationContext)
            val listJson: String? = storage.getString(
                "keySearchHistoryList"
            )
            Log.d(App.TAG, "getSearchHistoryList: $listJson")
            if (!Util.isNullOrEmpty(listJson)) {
                val type: Type =
                    object : TypeToken<List<VehicleSearchFilter?>?>() {}.type
                // Missing or empty text skips parsing and keeps the empty list; Gson can still
                // return null, for example for the text null, and the next check replaces that
                // null.
                vehicleSearchList = Gson().fromJson(listJson, type)
            }
            if (vehicleSearchList == null) {
                vehicleSearchList = ArrayList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If parsing throws, the variable still holds the initial empty list, so callers get an
        // empty mutable list instead of an error.
        return vehicleSearchList ?: ArrayList()
    }

    fun addSearchToSaved(context: Context, userId: Int?, vehicleSearchFilter: VehicleSearchFilter): Boolean {
        return try {
            // For a null or non-positive userId this returns an empty list, and the setter below
            // then returns false, so nothing is stored.
            var searchList: MutableList<VehicleSearchFilter>? = getSavedSearchList(context, userId)
            // saved searches keep at most 30 entries, dropping the oldest first
            if (searchList == null) {
                searchList = ArrayList()
            } else if (searchList.size >= 30) {
                searchList.removeAt(0)
            }
            vehicleSearchFilter.time = System.currentTimeMillis()
            vehicleSearchFilter.isSavedSearch = true
            searchList.add(vehicleSearchFilter)
            setSavedSearchList(context, userId, searchList)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun removeSearchFromSaved(context: Context, userId: Int?, vehicleSearchFilter: VehicleSearchFilter): Boolean {
        try {
            val searchList: MutableList<VehicleSearchFilter> = getSavedSearchList(context, userId)
            for (i in searchList.indices) {
                val search: VehicleSearchFilter? = searchList.get(i)
                if (search?.time == vehicleSearchFilter.time) {
                    searchList.removeAt(i)
                    return setSavedSearchList(context, userId, searchList)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun setSavedSearchList(
        context: Context,
        userId: Int?,
        searchList: List<VehicleSearchFilter>
    ): Boolean {
        if (userId != null)
            try {
                // User ids of 0 or below are treated like null: nothing is written and false is
                // returned. Example: userId 7 writes under keySavedSearchLists_7.
                if (userId > 0) {
                    val listJson: String = Gson().toJson(searchList)
                    Log.d(App.TAG, "setSavedSearchList: $listJson")
                    val storage = PreferencesStorageUtil(context.applicationContext)
                    storage.setString(
                        "keySavedSearchLists_" + userId,
                        listJson
                    )
                    storage.save()
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        return false
    }

    fun getSavedSearchList(context: Context, userId: Int?): MutableList<VehicleSearchFilter> {
        var vehicleSearchList: MutableList<VehicleSearchFilter>? = ArrayList()
        if (userId != null) {
            try {
                // This uses the same id check as setSavedSearchList, so the getter and the setter
                // agree on which key, if any, is read or written.
                if (userId > 0) {
                    val storage = PreferencesStorageUtil(context.applicationContext)
                    val listJson: String? = storage.getString("keySavedSearchLists_" + userId)
                    Log.d(App.TAG, "getSavedSearchList: $listJson")
                    if (!Util.isNullOrEmpty(listJson)) {
                        val type: Type =
                            object : TypeToken<List<VehicleSearchFilter?>?>() {}.type
                        vehicleSearchList = Gson().fromJson(listJson, type)
                    }
                    if (vehicleSearchList == null) {
                        vehicleSearchList = ArrayList()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return vehicleSearchList ?: ArrayList()
    }
}
