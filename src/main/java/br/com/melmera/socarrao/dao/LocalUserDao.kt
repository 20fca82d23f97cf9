/*
 * Saves and loads UserData as JSON in preferences storage under two keys: one for the current user
 * and one for a temporary user built from a name, email and phone. The setters always return true,
 * and any exception from storage or Gson propagates to the caller instead of being caught.
 */
package br.com.melmera.socarrao.dao

import android.content.Context
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.utils.PreferencesStorageUtil
import com.google.gson.Gson

object LocalUserDao {

    fun setUser(pContext: Context, userData: UserData?): Boolean
    {
        val storage = PreferencesStorageUtil(pContext.applicationContext)
        storage.setString("keyUserObj", Gson().toJson(userData))
        storage.save()
        return true
    }

    fun getUser(pContext: Context): UserData?
    {
        val storage = PreferencesStorageUtil(pContext.applicationContext)
        return Gson().fromJson(
            storage.getString("keyUserObj"),
            UserData::class.java
        )
    }

    fun setUserTemp(pContext: Context, name: String, email: String, tel: String): Boolean
    {
        val userTemp = UserData()
        // If a fresh UserData has no nested user, the safe calls skip all three assignments, and
        // the stored object lacks these values.
        userTemp.user?.name = name
        userTemp.user?.email = email
        userTemp.user?.phone = tel

        val storage = PreferencesStorageUtil(pContext.applicationContext)
        storage.setString("keyUserObjTemp", Gson().toJson(userTemp))
        storage.save()
        return true
    }

    fun getUserTemp(pContext: Context): UserData?
    {
        val storage = PreferencesStorageUtil(pContext.applicationContext)
        return Gson().fromJson(
            storage.getString("keyUserObjTemp"),
            UserData::class.java
        )
    }
}
