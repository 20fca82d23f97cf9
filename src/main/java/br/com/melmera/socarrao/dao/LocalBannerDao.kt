/*
 * Caches one home banner as Gson JSON under a single preferences key; setHomeBanner writes and
 * saves it, and getHomeBanner parses it back.
 */
package br.com.melmera.socarrao.dao

import android.content.Context
import android.util.Log
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.entity.Banner
import br.com.melmera.socarrao.utils.PreferencesStorageUtil
import com.google.gson.Gson

object LocalBannerDao {

    fun setHomeBanner(
            pContext: Context,
            banner: Banner?
    ): Boolean {
        val util = PreferencesStorageUtil(pContext.applicationContext)
        util.setString("keyHomeBannerObj", Gson().toJson(banner))
        util.save()
        Log.d(App.TAG, "LocalBannerDao setHomeBanner: ${Gson().toJson(banner)}")
        return true
    }

    fun getHomeBanner(pContext: Context): Banner? {
        val util = PreferencesStorageUtil(pContext.applicationContext)
        val jsonTxt = util.getString("keyHomeBannerObj")
        Log.d(App.TAG, "LocalBannerDao getHomeBanner: $jsonTxt")
        // There is no empty check here. Gson returns null for null or empty input, so a banner
        // that was never saved comes back as null.
        return Gson().fromJson(jsonTxt, Banner::class.java)
    }

}
