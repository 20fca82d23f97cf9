/*
 * Sets up process-wide services when the app starts, and keeps small settings that outlive the
 * process. onCreate first lets AppSuper record the instance, then starts Firebase if no app exists
 * yet, then Koin with the four modules, then a Picasso singleton that downloads through
 * ServiceGenerator's OkHttpClient. The companion reads and writes values through
 * PreferencesStorageUtil on the application context. Objects are stored as Gson JSON strings and
 * booleans as booleans. Each setter saves at once. logout clears the local user, favourite and
 * notification data before restartApp relaunches the launcher screen.
 */
package br.com.melmera.socarrao

import android.app.Activity
import android.content.Context
import android.content.Intent

import br.com.melmera.socarrao.config.remoteModule
import br.com.melmera.socarrao.config.repositoryModule
import br.com.melmera.socarrao.config.servicesModule
import br.com.melmera.socarrao.config.uiModule
import br.com.melmera.socarrao.dao.LocalFavoriteDao
import br.com.melmera.socarrao.dao.LocalNotificationDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.NotificationServerToken
import br.com.melmera.socarrao.entity.TokenModel
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.rest.retrofit.ServiceGenerator
import br.com.melmera.socarrao.utils.PreferencesStorageUtil

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.gson.Gson
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso

import org.koin.android.ext.android.startKoin

/**
 * Extends AppSuper, so super.onCreate() stores the instance before Firebase, Koin or Picasso
 * start.
 */
class App : AppSuper() {

    override fun onCreate() {
        super.onCreate()

        // FirebaseApp.initializeApp throws IllegalStateException if the default app already
        // exists, so the getApps check skips it. The options come from string resources.
        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(
            this,
            FirebaseOptions.Builder()
                .setApplicationId(getString(R.string.google_app_id))
                .setApiKey(getString(R.string.google_api_key))
                .setProjectId(getString(R.string.project_id))
                .setGcmSenderId(getString(R.string.gcm_defaultSenderId))
                .build()
        )

        // Koin has to start here, before any activity is created, so activities can resolve their
        // view models from these modules.
        startKoin(this, listOf(uiModule, repositoryModule, remoteModule, servicesModule))

        // Pictures load through the app's one OkHttpClient, so the base-URL setting reaches them
        // too. Picasso holds one singleton per process: an App created again in the same process
        // (the tests' host) keeps the first.
        try {
            Picasso.setSingletonInstance(
                Picasso.Builder(this).downloader(OkHttp3Downloader(ServiceGenerator.okHttpClient)).build()
            )
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * Every accessor builds a new PreferencesStorageUtil on the application context, so any
     * Context, including an Activity, reads and writes the same store.
     */
    companion object {
        const val TAG = "SoCarrao"

        /**
         * Gson.fromJson returns null for a null or empty string, and also for the stored text
         * "null". In each case the elvis operator gives a new TokenModel.
         */
        fun getTokenModel(context: Context): TokenModel =
            Gson().fromJson(PreferencesStorageUtil(context.applicationContext).getString("keyTokenModelObj"), TokenModel::class.java)
                ?: TokenModel()

        /**
         * A null tokenModel is written as the JSON text "null", which getTokenModel reads back as
         * a new default TokenModel.
         */
        fun setTokenModel(context: Context, tokenModel: TokenModel?) =
            setObject(context, "keyTokenModelObj", tokenModel)

        /**
         * There is no default here: nothing stored, or a stored null, returns null.
         */
        fun getNotificationServerToken(context: Context): NotificationServerToken? =
            Gson().fromJson(PreferencesStorageUtil(context.applicationContext).getString("keyNotificationServerTokenObj"), NotificationServerToken::class.java)

        fun setNotificationServerToken(context: Context, token: NotificationServerToken?) =
            setObject(context, "keyNotificationServerTokenObj", token)

        /**
         * With nothing stored, or after setCurrentFilter(null), a new empty filter is returned.
         */
        fun getCurrentFilter(context: Context): VehicleSearchFilter =
            Gson().fromJson(PreferencesStorageUtil(context.applicationContext).getString("keyCurrentFilterObj"), VehicleSearchFilter::class.java)
                ?: VehicleSearchFilter()

        fun setCurrentFilter(context: Context, filter: VehicleSearchFilter?) =
            setObject(context, "keyCurrentFilterObj", filter)

        fun getCofirmTerms(context: Context): Boolean =
            PreferencesStorageUtil(context.applicationContext).getBoolean("keyConfirmTerms")

        /**
         * Each boolean setter writes one key through setBoolean and saves it straight away.
         */
        fun setCofirmTerms(context: Context, confirm: Boolean) =
            setBoolean(context, "keyConfirmTerms", confirm)

        fun getShowQrCode(context: Context): Boolean =
            PreferencesStorageUtil(context.applicationContext).getBoolean("keyShowQrCode")

        fun setShowQrCode(context: Context, show: Boolean) =
            setBoolean(context, "keyShowQrCode", show)

        fun getIsReloadAppData(context: Context): Boolean =
            PreferencesStorageUtil(context.applicationContext).getBoolean("keyIsReloadAppData")

        fun setIsReloadAppData(context: Context, reload: Boolean) =
            setBoolean(context, "keyIsReloadAppData", reload)

        /**
         * "list" or "grid"; empty until the user picks one.
         */
        fun getCardTypeSearchResult(context: Context): String =
            PreferencesStorageUtil(context.applicationContext).getString("keyCardTypeSearchResult") ?: ""

        /**
         * Stores the raw string rather than JSON, which is why getCardTypeSearchResult reads it
         * back without Gson.
         */
        fun setCardTypeSearchResult(context: Context, type: String) {
            val storage = PreferencesStorageUtil(context.applicationContext)
            storage.setString("keyCardTypeSearchResult", type)
            storage.save()
        }

        /**
         * Starts again from the launcher screen (the splash), in a new task.
         */
        fun restartApp(activity: Activity) {
            // The !! throws NullPointerException if the package has no launcher activity.
            val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)!!
            // NEW_TASK together with CLEAR_TASK removes every activity of the old task, so the
            // launcher screen starts alone. finish() then closes the caller.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
            activity.finish()
        }

        /**
         * Clears the stored user with its favourites and notifications, then restarts the app.
         */
        fun logout(activity: Activity) {
            // Local data is cleared before the restart, so the new task starts without a stored
            // user.
            LocalUserDao.setUser(activity, null)
            LocalFavoriteDao.setFavoriteData(activity, null)
            LocalNotificationDao.setNotificationData(activity, null)
            restartApp(activity)
        }

        /**
         * Shared by the object setters. It serializes with a new Gson, so a null value is stored
         * as "null", and it saves immediately.
         */
        private fun setObject(context: Context, key: String, value: Any?) {
            val storage = PreferencesStorageUtil(context.applicationContext)
            storage.setString(key, Gson().toJson(value))
            storage.save()
        }

        private fun setBoolean(context: Context, key: String, value: Boolean) {
            val storage = PreferencesStorageUtil(context.applicationContext)
            storage.setBoolean(key, value)
            storage.save()
        }
    }
}
