/*
 * Shows the splash screen while it loads startup data, then opens the main or login screen. It
 * first stores a notification id passed in the launch extras, then checks for a connection and, if
 * online, starts two request chains at once. The first chain runs mobile token, then banner plus
 * either initial data or regions, then cities, then notifications, and finally redirect; any error
 * in it also redirects. The second chain runs notification server token, then Firebase token, then
 * posts a user tracker, and only logs its results. mUserData and mTokenModel are loaded in
 * onCreate and read by the callbacks afterwards.
 */
package br.com.melmera.socarrao

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import br.com.melmera.socarrao.dao.LocalBannerDao
import br.com.melmera.socarrao.dao.LocalFavoriteDao
import br.com.melmera.socarrao.dao.LocalNotificationDao
import br.com.melmera.socarrao.dao.LocalRegionDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.Cities
import br.com.melmera.socarrao.entity.Notification
import br.com.melmera.socarrao.entity.NotificationServerToken
import br.com.melmera.socarrao.entity.TokenModel
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.UserTracker
import br.com.melmera.socarrao.entity.initial.NotificationData
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.CityWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.NotificationWebClient
import br.com.melmera.socarrao.rest.webservice.RegionWebClient
import br.com.melmera.socarrao.rest.webservice.SplashWebClient
import br.com.melmera.socarrao.rest.webservice.TokenWebClient
import br.com.melmera.socarrao.rest.webservice.UserWebClient
import br.com.melmera.socarrao.user.LoginActivity
import br.com.melmera.socarrao.utils.GPSTracker
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging

class SplashActivity : AppCompatActivity() {

    private val TAG = javaClass.simpleName

    /**
     * Delay in milliseconds that showSplash waits before calling redirect.
     */
    private val SPLASH_TIME_WAIT = 1500

    /**
     * Set in onCreate before any request starts, so every callback that writes progress text can
     * rely on it being initialised.
     */
    lateinit var textViewProgress: TextView

    /**
     * User stored locally, read in onCreate only when online. It stays null when no user is
     * stored, and then the regions request replaces the initial data request, the tracker gets no
     * user id and redirect opens the login screen.
     */
    private var mUserData: UserData? = null

    /**
     * Starts as the saved model from onCreate and is replaced by a fresh model once the mobile
     * token request succeeds.
     */
    private var mTokenModel: TokenModel = TokenModel()

    override fun onCreate (savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)

        textViewProgress = findViewById(R.id.textViewProgress)

        textViewProgress.text = "Carregando Layout"

        val intent = intent
        // A launch with a push extra "id" such as "42" stores Notification(42, 1). A non-numeric
        // id makes toInt throw, and the catch below logs it so startup continues.
        if (intent.extras != null && intent.hasExtra("id")) {
            try {
                val id = intent.getStringExtra("id")
                if(id != null && id.isNotEmpty()) {
                    Log.d(TAG, "EXTRA_PUSH_NOTIFICATION_ID : $id")
                    LocalNotificationDao.addNotification(this, Notification(id.toInt(), 1))
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val textView = findViewById<TextView>(R.id.textViewVersionName)
        textView.text = "v2.7.0"

        // Verificar conexão com a internet
        textViewProgress.text = "Verificando Conexão"
        // When offline, no request starts and redirect is never reached from here, so only the
        // dialog decides what happens next.
        if (NetworkUtil.hasInternetConnection(this)) {

            // Verificar dados do usuário
            textViewProgress.text = "Verificando Dados do Usuário"
            mUserData = LocalUserDao.getUser(this)

            // Verificar se já tem dados do Token
            mTokenModel = App.getTokenModel(this)

            // Reseta falgs de filtro local
            resetPrefs()

            Log.d(TAG, "projectId: socarrao.devmaker.com.br.socarrao")

            // Starts the chain that ends in redirect, either through the notification list or
            // through showError.
            getMobileTokenWS()

            // Runs independently of the token chain, so it may still be working after redirect has
            // finished this activity.
            getTokenServerNotification()

        } else {
            NetworkUtil.showDialogNotConected(this, true, false)
        }
    }

    /**
     * Fetches the notification server access token. Only a non-empty token is saved and leads on
     * to the Firebase token. Otherwise, or on error, the tracker chain stops with just a log
     * entry.
     */
    private fun getTokenServerNotification() {
        val userWebClient = UserWebClient()
        userWebClient.getTokenServerNotification(this, object : ICallbackRequest<NotificationServerToken> {
            override fun onSuccess(response: NotificationServerToken) {
                Log.d(TAG, "getTokenServerNotificationWS - onSuccess")
                if(!response.accessToken.isNullOrEmpty()) {
                    App.setNotificationServerToken(this@SplashActivity, response)
                    getFirebaseToken()
                }
            }

            override fun onError(message: String) {
                Log.d(TAG, "postTokenServerNotificationWS - onError: $message")
            }
        })
    }

    private fun getFirebaseToken(){
        val instanceId = FirebaseMessaging.getInstance()
        // The token arrives asynchronously, and a failed task ends the tracker chain without
        // posting anything.
        instanceId.getToken().addOnCompleteListener { task ->
            if(task.isSuccessful.not()){
                return@addOnCompleteListener
            }
            val firebaseToken = task.result.toString()
            Log.d(TAG, "firebaseToken: $firebaseToken")
            sendUserTrackToServer(firebaseToken)
        }
    }

    /**
     * Builds a UserTracker from the stored user, the device id, the Firebase token and the current
     * position, then posts it. Any exception is recorded to Crashlytics instead of being thrown.
     */
    private fun sendUserTrackToServer(firebaseToken: String) {
        try {
            val userTracker = UserTracker()
            // User Id
            if (mUserData != null && mUserData?.user != null) {
                val userId = mUserData?.user?.id!!
                // An id of zero or below leaves userId unset on the tracker.
                if (userId > 0)
                    userTracker.userId = userId.toString()
            }
            // Device Id
            userTracker.deviceId = Util.getDeviceId(this)

            // Firebase Token
            userTracker.firebaseToken = if (firebaseToken.isEmpty()) "" else firebaseToken

            // Latitude and Longitude
            getLatitudeLongitude(userTracker)

            postTokenServerNotificationWS(userTracker)

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Reads the position once and writes it into the given tracker. A coordinate of exactly 0.0
     * counts as unknown and stays unset, so latitude 0.0 with longitude -46.6 sets only longitude.
     */
    private fun getLatitudeLongitude(userTracker: UserTracker) {
        try {
            textViewProgress.text = "Carregando posição"
            val gps = GPSTracker(this)
            if (gps.canGetLocation()) {
                if (gps.getLatitude() != 0.0) {
                    userTracker.latitude = gps.getLatitude().toString()
                }
                if (gps.getLongitude() != 0.0) {
                    userTracker.longitude = gps.getLongitude().toString()
                }
                Log.i(TAG, "LatLong: ${userTracker.latitude}, ${userTracker.longitude}")
            }
            // The position is read once, so the tracker's updates end here.
            gps.stopUsingGPS()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Funcão usada para limpar os filtros e dados gerado localmente
     */
    private fun resetPrefs() {
        //Limpeza dos dados de busca
        App.setCurrentFilter(this, null)

        // Limpeza de lista de favoritos
        LocalFavoriteDao.setFavoriteData(this, null)
    }

    /**
     * Aguarda o tempo do splash e redireciona.
     */
    private fun showSplash() {
        // Handler() uses the looper of the calling thread, so redirect runs on that thread after
        // the delay.
        val handler = Handler()
        handler.postDelayed({
            redirect()
        }, SPLASH_TIME_WAIT.toLong())
    }

    /**
     * Redireciona para o login ou para a tela principal após o carregamento
     */
    private fun redirect() {
        try {
            textViewProgress.text = "Carregamento completo"

            Log.d(TAG, "deviceId: ${mTokenModel.deviceId}")

            // Defaults to login, so the choice below can only switch the target to the main
            // screen.
            var intent = Intent(this, LoginActivity::class.java)

            when {
                // The first branch holds only when mUserData is null, which keeps login. Otherwise
                // the stored user is read again, and the main screen opens only if it is still
                // present.
                mUserData == null && mUserData?.user == null -> intent = Intent(this, LoginActivity::class.java)
                LocalUserDao.getUser(this) != null -> intent = Intent(this, MainActivity::class.java)
            }

            startActivity(intent)
            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish()

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Trata os erros nas requisições
     * @param msg string com a mensagem do erro
     */
    fun showError(msg: String) {
        // The message is ignored. Every failure in the main request chain still leaves the splash
        // through redirect.
        redirect()
    }

    /**
     * Recuperar o token da aplicação atual
     */
    private fun getMobileTokenWS() {
        textViewProgress.text = "Gerando token"

        val tokenWebClient = TokenWebClient()
        tokenWebClient.getMobileToken(this, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(response: DataResponse) {

                // The fresh model replaces the one loaded in onCreate and is saved. A null server
                // token is stored as an empty string.
                mTokenModel = TokenModel()
                mTokenModel.deviceId = Util.getDeviceId(this@SplashActivity)
                mTokenModel.mobileToken = if (response.token != null) response.token else ""

                App.setTokenModel(this@SplashActivity, mTokenModel)

                // The banner request is not awaited, and its outcome does not affect the rest of
                // the chain.
                getHomeBannerWS()

                // A stored user with id above zero gets the initial data, which includes the
                // region list. Any other case requests regions directly. Both paths continue to
                // cities.
                if (mUserData != null && mUserData?.user != null) {
                    val userId = mUserData?.user?.id!!
                    when {
                        userId > 0 -> getInitialDataWS()
                        else -> getRegionsWS()
                    }

                } else {
                    // Carregar região
                    getRegionsWS()
                }
            }

            override fun onError(message: String) {
                showError(message)
            }
        })
    }

    /**
     * Requisição do banner inicial
     */
    private fun getHomeBannerWS() {
        // Any failure, whether in the callback or thrown here, stores a null banner, so an older
        // saved banner is not left in place.
        try {
            textViewProgress.text = "Carregando dados iniciais"

            val splashWebClient = SplashWebClient()
            splashWebClient.getHomeBanner(this, object : ICallbackRequest<DataResponse> {
                override fun onSuccess(response: DataResponse) {
                    val banner = response.banner
                    Log.d(javaClass.simpleName, "Banner: ${banner?.id} - ${banner?.startDate}")
                    LocalBannerDao.setHomeBanner(this@SplashActivity, banner)
                }

                override fun onError(message: String) {
                    Log.d(TAG, "getHomeBannerWS - onError: $message")
                    LocalBannerDao.setHomeBanner(this@SplashActivity, null)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            LocalBannerDao.setHomeBanner(this, null)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Requisição de dados iniciais da aplicação
     */
    private fun getInitialDataWS() {
        textViewProgress.text = "Carregando dados iniciais"

        val splashWebClient = SplashWebClient()
        // Reached only after getMobileTokenWS checked that the user and an id above zero exist, so
        // the forced unwrap holds on this path.
        splashWebClient.getInitialData(this, mUserData?.user?.id!!, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(response: DataResponse) {
                val initialData = response.initialData

                // Dados de Favoritos
                LocalFavoriteDao.setFavoriteData(this@SplashActivity, initialData.favoriteData)

                // Dados de Notificação
                var notificationData = LocalNotificationDao.getNotificationData(this@SplashActivity)
                //TODO: Se o retorno é nullo devemos destruir o objeto de notificação em local e na memória
                if(notificationData != null){
                    // Existing local notification data keeps its list and statuses, and only the
                    // unread count comes from the server. Without local data, the server object is
                    // stored as received.
                    notificationData.totalUnread = initialData.notiticationData.totalUnread
                } else {
                    notificationData = initialData.notiticationData
                }
                LocalNotificationDao.setNotificationData(this@SplashActivity, notificationData)

                // Dados de Região
                LocalRegionDao.setRegionList(this@SplashActivity, initialData.regionList)

                getCitesWS()
            }

            override fun onError(message: String) {
                showError(message)
            }
        })
    }

    /**
     * Requisição da lista de notificações, depois da requisição
     * de cidades.
     */
    private fun getNotificationListWS() {
        textViewProgress.text = "Carregando notificações"

        val notificationWebClient = NotificationWebClient()
        notificationWebClient.getNotificationList(this, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(response: DataResponse) {
                val notificationList = response.notificationList
                if (notificationList != null) {
                    var notificationData = LocalNotificationDao.getNotificationData(this@SplashActivity)
                    when {
                        notificationData != null -> {
                            // Keeps the local status of each notification the server returns
                            // again. For example, local {id 7, status 1} and server {id 7, status
                            // 0} are stored with status 1. The nested loop compares every local
                            // item with every new item.
                            for (oldNotification in notificationData.notificationList) {
                                for(newNotification in notificationList){
                                    when {
                                        oldNotification.id == newNotification.id -> newNotification.status = oldNotification.status
                                    }
                                }
                            }
                        }
                        else -> {
                            notificationData = NotificationData()
                        }
                    }
                    // The server list replaces the stored list, so local notifications missing
                    // from the response are dropped.
                    notificationData?.notificationList = notificationList.toMutableList()
                    LocalNotificationDao.setNotificationData(this@SplashActivity, notificationData)
                }

                // Redirects even when the response has no list, leaving the stored notification
                // data untouched.
                redirect()
            }

            override fun onError(message: String) {
                showError(message)
            }
        })
    }

    /**
     * Requisição da lista de regiões, depois da requisição
     * do token se não houver dados do usuário.
     */
    private fun getRegionsWS() {
        textViewProgress.text = "Carregando regiões"

        val regionWebClient = RegionWebClient()
        regionWebClient.getRegions(this, null, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(response: DataResponse) {
                val regionList = response.regionList
                LocalRegionDao.setRegionList(this@SplashActivity, regionList)

                getCitesWS()
            }

            override fun onError(message: String) {
                showError(message)
            }
        })
    }

    /**
     * Requisição da lista de cidades
     */
    private fun getCitesWS() {
        textViewProgress.text = "Carregando cidades"

        val citesWebClient = CityWebClient()
        citesWebClient.getCitiesAll(this, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(response: DataResponse) {
                val citiesList: List<Cities>? = response.citiesList
                // The list is passed to storage as received, null included, before moving on to
                // notifications.
                LocalRegionDao.setCityList(this@SplashActivity, citiesList)

                getNotificationListWS()
            }

            override fun onError(message: String) {
                showError(message)
            }
        })
    }

    /**
     * Sends the tracker. Success and failure are only logged, and nothing downstream waits for
     * this result.
     */
    private fun postTokenServerNotificationWS(userTracker: UserTracker) {
        val userWebClient = UserWebClient()
        userWebClient.postTokenServerNotification(this, userTracker, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(response: DataResponse) {
                Log.d(TAG, "postTokenServerNotificationWS - onSuccess: ${response.msg}")
            }

            override fun onError(message: String) {
                Log.d(TAG, "postTokenServerNotificationWS - onError: $message")
            }
        })
    }
}
