/*
 * Turns user-related operations into asynchronous Retrofit calls and maps their outcomes onto
 * caller callbacks. Each public method builds a service through ServiceGenerator, enqueues one
 * call and lets a response handler choose onSuccess, onError or a not-found branch. The
 * notification server and the legacy login reply with DataResponse, judged by status and cod. The
 * accounts API replies with DataResponseMigration, judged by success and data. Tokens are read
 * from App and LocalUserDao when a call is made, so the notification token must be stored before
 * the device and topic posts, and merging needs the token of a created account.
 */
package br.com.melmera.socarrao.rest.webservice

import android.content.Context
import android.util.Log

import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.NewUser
import br.com.melmera.socarrao.entity.NotificationServerToken
import br.com.melmera.socarrao.entity.SocialRequest
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.UserDataMigration
import br.com.melmera.socarrao.entity.UserMigration
import br.com.melmera.socarrao.entity.UserTracker
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.entity.response.DataResponseMigration
import br.com.melmera.socarrao.entity.response.SendEmailResponse
import br.com.melmera.socarrao.rest.RestConstants
import br.com.melmera.socarrao.rest.retrofit.IRetrofitServiceApi
import br.com.melmera.socarrao.rest.retrofit.MapErrorBody
import br.com.melmera.socarrao.rest.retrofit.ServiceGenerator
import br.com.melmera.socarrao.utils.NetworkUtil

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * User calls: the notification server (token, device data, topics), the legacy v9 login, and the
 * accounts API (login, social login, create, merge, e-mail, load, update, password recovery).
 * Each method checks the connection first and then reports through its callback only.
 */
class UserWebClient {

    /**
     * Used only as the logcat tag; javaClass.simpleName resolves to UserWebClient here.
     */
    private val TAG = javaClass.simpleName

    /**
     * Provider value that socialRequest puts in the SocialRequest whenever the Facebook id is not
     * empty.
     */
    private val PROVIDER_FACEBOOK = "facebook"
    /**
     * Provider value used whenever the Facebook id is empty, even when the Google id is empty too.
     */
    private val PROVIDER_GOOGLE = "google"

    // <editor-fold defaultstate="collapsed" desc="Servidor de notificações">

    /**
     * Autentica o app no servidor de notificações (oauth/token) com as credenciais do app.
     * The caller stores the token and checks that accessToken is not empty.
     */
    fun getTokenServerNotification(context: Context, callback: ICallbackRequest<NotificationServerToken>) {
        // Only exceptions raised before the call is queued (building the service, reading
        // resources, mapping inputs) land in this catch, which prints them and rethrows them to
        // the caller; replies and transport failures arrive later through the Callback instead.
        try {
            // With no connection the callback gets the connectivity message and no request is
            // made, so callers handle offline and server errors through the same onError.
            if (!NetworkUtil.hasInternetConnection(context)) {
                callback.onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            // createService builds a fresh Retrofit each time over the single lazy OkHttpClient,
            // so every call here shares its timeouts and the interceptor that may send hosts to a
            // local server.
            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            // The app's own credentials come from string resources; the OAuth password grant sends
            // them as the username and password form fields.
            val params = hashMapOf<String?, String?>(
                "grant_type" to "password",
                "username" to context.getString(R.string.oauth_username_value),
                "password" to context.getString(R.string.oauth_password_value)
            )

            val call = service.getTokenServerNotification(params)
            // Retrofit runs onResponse and onFailure through the callback executor set in
            // ServiceGenerator.retrofit, which posts to the main looper, so callers may touch
            // views from these callbacks.
            call.enqueue(object : Callback<NotificationServerToken> {
                override fun onResponse(call: Call<NotificationServerToken>, response: Response<NotificationServerToken>) {
                    // isSuccessful covers 2xx only; any other status falls to the error-body
                    // branch.
                    if (response.isSuccessful) {
                        val token = response.body()
                        // A 2xx without a body, such as 204, gives null here and is reported as a
                        // processing failure rather than a success.
                        if (token != null) {
                            callback.onSuccess(token)
                        } else {
                            callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                        }
                    } else {
                        // The text is taken from the error body by the legacy parser, the same one
                        // dataResponseCallback uses.
                        callback.onError(MapErrorBody.getMessageFromErrorBody(context, response.errorBody()))
                    }
                }

                // Reached when there is no HTTP reply at all or Gson could not convert the body;
                // failureMessage chooses the text.
                override fun onFailure(call: Call<NotificationServerToken>, t: Throwable) {
                    callback.onError(failureMessage(context, t))
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Envia os dados do aparelho (usuário, aparelho, token do Firebase e posição) ao servidor de
     * notificações. Fields left empty in the tracker are sent empty.
     */
    fun postTokenServerNotification(context: Context, userTracker: UserTracker, callback: ICallbackRequest<DataResponse>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                callback.onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            val params = hashMapOf<String?, String?>(
                "user_id" to userTracker.userId,
                "device_id" to userTracker.deviceId,
                "device_os" to userTracker.deviceOs,
                "firebase_token" to userTracker.firebaseToken,
                "latitude" to userTracker.latitude,
                "longitude" to userTracker.longitude
            )
            Log.i(TAG, "Params: $params")

            // The Authorization header comes from the stored notification-server token, so
            // getTokenServerNotification must have succeeded and its token been stored first.
            val call = service.postTokenServerNotification(notificationServerAuthorization(context), params)
            // Example of the shared rule: status true with cod 0 still reaches onError with the
            // server's msg.
            call.enqueue(dataResponseCallback(context, callback))
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Inscreve (ou remove, com removeFcmTopic) o token do Firebase no tópico da cidade.
     */
    fun postFcmTopic(context: Context, fcmToken: String, topic: String, removeFcmTopic: Boolean,
                     callback: ICallbackRequest<DataResponse>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                callback.onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            val params = hashMapOf<String?, String?>(
                "firebase_token" to fcmToken,
                "topic" to topic
            )
            Log.i(TAG, "Params: $params")

            val authorization = notificationServerAuthorization(context)
            // True selects the unsubscribe endpoint, false the subscribe one; both get the same
            // header and the same two fields, so only the endpoint differs.
            val call = if (removeFcmTopic) {
                service.postFcmTopicUnSubscribeGroup(authorization, params)
            } else {
                service.postFcmTopicSubscribeGroup(authorization, params)
            }
            call.enqueue(dataResponseCallback(context, callback))
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Login legado (v9)">

    /**
     * Valida e-mail e senha no sistema antigo; a success carries the old user in userData.
     */
    fun postLogin(context: Context, username: String, password: String, callback: ICallbackRequest<DataResponse>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                callback.onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)
            // The token model supplies mobileToken and deviceId, which the legacy calls take apart
            // from the login fields.
            val tokenModel = App.getTokenModel(context)

            val params = hashMapOf<String?, String?>(
                "login" to username,
                "senha" to password
            )

            // mobileToken and deviceId are passed before the form; postSocialLogin sends the same
            // pair.
            val call = service.postLogin(tokenModel.mobileToken, tokenModel.deviceId, params)
            call.enqueue(dataResponseCallback(context, callback))
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Login social no sistema antigo. An HTTP 404 (no such user) goes to onNotFound.
     */
    fun postSocialLogin(context: Context, email: String, facebookId: String, googleId: String,
                        onSuccess: (DataResponse) -> Unit, onError: (String) -> Unit,
                        onNotFound: (String) -> Unit) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)
            val tokenModel = App.getTokenModel(context)

            val params = hashMapOf<String?, String?>(
                "email" to email,
                "facebook_id" to facebookId,
                "google_id" to googleId
            )
            Log.i(TAG, "Params: $params")

            // As in postLogin, the legacy call carries mobileToken and deviceId; the e-mail and
            // both social ids are sent even when one id is empty.
            val call = service.postSocialLogin(tokenModel.mobileToken, tokenModel.deviceId, params)
            call.enqueue(object : Callback<DataResponse> {
                override fun onResponse(call: Call<DataResponse>, response: Response<DataResponse>) {
                    if (response.isSuccessful) {
                        val data = response.body()
                        if (data != null) {
                            // Both status and a positive cod are required; a 2xx with status false
                            // or cod 0 goes to onError with the server's msg, never to onNotFound.
                            if (data.status && data.cod > 0)
                                onSuccess(data)
                            else
                                onError(data.msg)
                        } else {
                            onError(context.getString(R.string.rest_msg_error_proccess_return))
                        }
                    } else {
                        val errorMessage = MapErrorBody.getMessageFromErrorBody(context, response.errorBody())
                        // Only a non-2xx reply with HTTP 404 takes the not-found branch, and it
                        // gets the message parsed from the error body.
                        if (response.code() == RestConstants.CODE_NOT_FOUND)
                            onNotFound(errorMessage)
                        else
                            onError(errorMessage)
                    }
                }

                override fun onFailure(call: Call<DataResponse>, t: Throwable) {
                    onError(failureMessage(context, t))
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="API de contas">

    /**
     * Login por e-mail e senha. The outcome is chosen by the HTTP status (or the status in the
     * error body): 404 user not found -> onNotFount, 403 e-mail not verified -> unverifiedEmail,
     * any other error -> onError with the server's text.
     */
    fun postLoginMigration(context: Context, username: String, password: String,
                           callback: ICallbackRequestMigrationLogin<UserDataMigration>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                callback.onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            val params = hashMapOf<String?, String?>(
                "email" to username,
                "password" to password
            )

            // The accounts API login gets no mobileToken or deviceId, unlike postLogin.
            val call = service.postLoginMigration(params)
            // data is declared nullable in the reply type, so it is checked before onSuccess.
            call.enqueue(object : Callback<DataResponseMigration<UserDataMigration?>> {
                override fun onResponse(call: Call<DataResponseMigration<UserDataMigration?>>,
                                        response: Response<DataResponseMigration<UserDataMigration?>>) {
                    if (response.isSuccessful) {
                        // Both success true and a non-null data are needed; a 2xx with success
                        // false gets the generic processing message, not the server's text.
                        val data = response.body()?.data
                        if (response.body()?.success == true && data != null) {
                            callback.onSuccess(data)
                        } else {
                            callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                        }
                    } else {
                        // This parser yields an object, or null, whose errors and status drive the
                        // two steps below.
                        val errorBody = MapErrorBody.getMessageFromErrorBodyMigrationLogin(response.errorBody())
                        // When there is no parsed body, or its errors value is null or empty, the
                        // generic fail-call message is used; otherwise the server's errors value
                        // is passed on as it is.
                        val errorMessage = if (errorBody?.errors.isNullOrEmpty())
                            context.getString(R.string.rest_msg_fail_call_service)
                        else
                            errorBody?.errors!!
                        // The status inside the body wins over the HTTP code: a 400 whose body
                        // says 404 goes to onNotFount, and only when there is no parsed body or it
                        // has no status does the HTTP code decide, so a bare 403 then reaches
                        // unverifiedEmail.
                        when (errorBody?.status ?: response.code()) {
                            RestConstants.CODE_NOT_FOUND -> callback.onNotFount(errorMessage)
                            RestConstants.CODE_FORBIDDEN -> callback.unverifiedEmail(errorMessage)
                            else -> callback.onError(errorMessage)
                        }
                    }
                }

                // Timeouts and unreachable hosts end in onError, never in onNotFount or
                // unverifiedEmail.
                override fun onFailure(call: Call<DataResponseMigration<UserDataMigration?>>, t: Throwable) {
                    callback.onError(failureMessage(context, t))
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Login social (Facebook ou Google). An HTTP 404 (no account for this social id) goes to
     * onNotFound.
     */
    fun postSocialLoginMigration(context: Context, email: String, facebookId: String, googleId: String,
                                 onSuccess: (UserDataMigration) -> Unit, onError: (String) -> Unit,
                                 onNotFound: (String) -> Unit) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            // socialRequest picks a single provider, so only one of facebookId and googleId
            // reaches the server.
            val call = service.postSocialLoginMigration(socialRequest(email, facebookId, googleId))
            call.enqueue(object : Callback<DataResponseMigration<UserDataMigration?>> {
                override fun onResponse(call: Call<DataResponseMigration<UserDataMigration?>>,
                                        response: Response<DataResponseMigration<UserDataMigration?>>) {
                    if (response.isSuccessful) {
                        val data = response.body()?.data
                        if (response.body()?.success == true && data != null) {
                            onSuccess(data)
                        } else {
                            onError(context.getString(R.string.rest_msg_error_proccess_return))
                        }
                    } else {
                        // Unlike the legacy postSocialLogin, the error text here comes from the
                        // accounts API parser.
                        val errorMessage = MapErrorBody.getMessageFromErrorBodyMigration(context, response.errorBody())
                        // Not-found is decided by the HTTP code alone here, not by a status inside
                        // the body as in postLoginMigration.
                        if (response.code() == RestConstants.CODE_NOT_FOUND)
                            onNotFound(errorMessage)
                        else
                            onError(errorMessage)
                    }
                }

                override fun onFailure(call: Call<DataResponseMigration<UserDataMigration?>>, t: Throwable) {
                    onError(failureMessage(context, t))
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Cria o usuário na API de contas: from the old user (userData, e.g. after a legacy login)
     * when given, otherwise from the new user of the form or of the social login.
     */
    fun postCreateUser(context: Context, newUser: NewUser?, userData: UserData?,
                       callback: ICallbackRequest<UserMigration>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                callback.onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            // userData wins when both are given, so after a legacy login the old user's data is
            // converted even if a form newUser exists; when both are null, null is what goes to
            // the service.
            val user = userData?.toUserMigrationCreateUser() ?: newUser?.toUserMigration()

            val call = service.postCreateUser(user)
            // The shared handler hands back only data.user, the UserMigration whose token
            // postMergeSocial uses.
            call.enqueue(userMigrationCallback(context, callback))
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Liga a conta social (Facebook ou Google) de newUser à conta criada, autenticando com o token
     * dessa conta.
     */
    fun postMergeSocial(context: Context, newUser: NewUser, user: UserMigration,
                        callback: ICallbackRequest<UserMigration>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                callback.onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            // Authenticates as the account just created: with token abc the header is the bearer
            // prefix, a space and abc; the social id is chosen by socialRequest, Facebook first.
            val call = service.postMergeUser(bearer(user.token),
                socialRequest(newUser.email, newUser.facebookId, newUser.googleId))
            call.enqueue(userMigrationCallback(context, callback))
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Reenvia o e-mail de confirmação.
     */
    fun postSendEmail(context: Context, email: String, callback: ICallbackRequest<SendEmailResponse>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                callback.onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            val params = hashMapOf<String?, String?>("email" to email)

            val call = service.postSendEmail(params)
            // Both the body and its data are declared nullable, so each is checked before
            // onSuccess.
            call.enqueue(object : Callback<DataResponseMigration<SendEmailResponse?>?> {
                override fun onResponse(call: Call<DataResponseMigration<SendEmailResponse?>?>,
                                        response: Response<DataResponseMigration<SendEmailResponse?>?>) {
                    if (response.isSuccessful) {
                        val data = response.body()?.data
                        if (response.body()?.success == true && data != null) {
                            callback.onSuccess(data)
                        } else {
                            callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                        }
                    } else {
                        // Non-2xx text comes from the accounts API parser, as in the other account
                        // calls.
                        callback.onError(MapErrorBody.getMessageFromErrorBodyMigration(context, response.errorBody()))
                    }
                }

                override fun onFailure(call: Call<DataResponseMigration<SendEmailResponse?>?>, t: Throwable) {
                    callback.onError(failureMessage(context, t))
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Carrega o usuário a partir do token de acesso.
     */
    fun getUserByToken(context: Context, token: String, callback: ICallbackRequest<UserDataMigration>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                callback.onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            // The given token is put in the header as it is; nothing is read from local storage
            // here, unlike postUpdateUser.
            val call = service.getUserByToken(bearer(token))
            call.enqueue(object : Callback<DataResponseMigration<UserDataMigration?>> {
                override fun onResponse(call: Call<DataResponseMigration<UserDataMigration?>>,
                                        response: Response<DataResponseMigration<UserDataMigration?>>) {
                    if (response.isSuccessful) {
                        val data = response.body()?.data
                        if (response.body()?.success == true && data != null) {
                            callback.onSuccess(data)
                        } else {
                            callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                        }
                    } else {
                        callback.onError(MapErrorBody.getMessageFromErrorBodyMigration(context, response.errorBody()))
                    }
                }

                override fun onFailure(call: Call<DataResponseMigration<UserDataMigration?>>, t: Throwable) {
                    callback.onError(failureMessage(context, t))
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Pede a recuperação de senha para o e-mail. The API answers with no body, so a success hands
     * an empty UserMigration to the caller.
     */
    fun getChangePassword(context: Context, email: String, callback: ICallbackRequest<UserMigration>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                callback.onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            val params = hashMapOf<String?, String?>("email" to email)

            val call = service.postRecoveryPassword(params)
            // Typed as Unit, so the body is not read and any 2xx counts as success.
            call.enqueue(object : Callback<Unit> {
                override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
                    if (response.isSuccessful) {
                        // This UserMigration only signals success; it carries nothing from the
                        // server.
                        callback.onSuccess(UserMigration())
                    } else {
                        callback.onError(MapErrorBody.getMessageFromErrorBodyMigration(context, response.errorBody()))
                    }
                }

                override fun onFailure(call: Call<Unit>, t: Throwable) {
                    callback.onError(failureMessage(context, t))
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Atualiza os dados do usuário. The token is the stored user's: userData may be a new object
     * without one (AccountActivity builds it from the form).
     */
    fun postUpdateUser(context: Context, userData: UserData, callback: ICallbackRequest<UserMigration>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                callback.onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            // Read from the stored user at call time; the userData argument's own token is not
            // used.
            val token = LocalUserDao.getUser(context)?.token

            // The request body is built by toUserDataUpdate from the userData passed in.
            val call = service.postUpdateUser(bearer(token), userData.toUserDataUpdate(context))
            // Here the reply's data is a UserMigration, not the UserDataMigration that login and
            // load return.
            call.enqueue(object : Callback<DataResponseMigration<UserMigration?>?> {
                override fun onResponse(call: Call<DataResponseMigration<UserMigration?>?>,
                                        response: Response<DataResponseMigration<UserMigration?>?>) {
                    if (response.isSuccessful) {
                        val data = response.body()?.data
                        if (response.body()?.success == true && data != null) {
                            callback.onSuccess(data)
                        } else {
                            callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                        }
                    } else {
                        callback.onError(MapErrorBody.getMessageFromErrorBodyMigration(context, response.errorBody()))
                    }
                }

                override fun onFailure(call: Call<DataResponseMigration<UserMigration?>?>, t: Throwable) {
                    callback.onError(failureMessage(context, t))
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Auxiliares">

    private fun bearer(token: String?): String = "${RestConstants.PARAM_HEADER_BEARER} $token"

    /**
     * Reads the stored notification-server token on every call; when none is stored, bearer's
     * string template writes null after the prefix.
     */
    private fun notificationServerAuthorization(context: Context): String =
        bearer(App.getNotificationServerToken(context)?.accessToken)

    /**
     * Facebook when the user came from Facebook, Google otherwise.
     */
    private fun socialRequest(email: String, facebookId: String, googleId: String): SocialRequest =
        if (facebookId.isNotEmpty())
            /**
             * Example: facebookId 123 and googleId 456 give facebook with 123; an empty facebookId
             * with googleId 456 gives google with 456; both empty give google with an empty id.
             */
            SocialRequest(PROVIDER_FACEBOOK, facebookId, email)
        else
            SocialRequest(PROVIDER_GOOGLE, googleId, email)

    /**
     * Same rule as the other clients: status true and cod above zero is a success, otherwise the
     * server's msg; a non-2xx reply takes its message from the error body.
     */
    private fun dataResponseCallback(context: Context, callback: ICallbackRequest<DataResponse>) =
        object : Callback<DataResponse> {
            // Shared by postTokenServerNotification, postFcmTopic and postLogin, which all expect
            // the legacy DataResponse shape.
            override fun onResponse(call: Call<DataResponse>, response: Response<DataResponse>) {
                if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null) {
                        // Example: status true and cod 5 succeeds; status true with cod 0, or
                        // status false, fails with data.msg.
                        if (data.status && data.cod > 0)
                            callback.onSuccess(data)
                        else
                            callback.onError(data.msg)
                    } else {
                        callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                    }
                } else {
                    // Legacy error parser, the same one getTokenServerNotification uses for its
                    // error bodies.
                    callback.onError(MapErrorBody.getMessageFromErrorBody(context, response.errorBody()))
                }
            }

            override fun onFailure(call: Call<DataResponse>, t: Throwable) {
                callback.onError(failureMessage(context, t))
            }
        }

    /**
     * The user of an accounts API reply (create, merge): success true and a user in data.
     */
    private fun userMigrationCallback(context: Context, callback: ICallbackRequest<UserMigration>) =
        object : Callback<DataResponseMigration<UserDataMigration?>> {
            // Shared by postCreateUser and postMergeSocial; the reply is typed as
            // UserDataMigration and only its nested user is kept.
            override fun onResponse(call: Call<DataResponseMigration<UserDataMigration?>>,
                                    response: Response<DataResponseMigration<UserDataMigration?>>) {
                if (response.isSuccessful) {
                    // A null at any level, whether body, data or user, ends in the generic
                    // processing message.
                    val user = response.body()?.data?.user
                    if (response.body()?.success == true && user != null) {
                        callback.onSuccess(user)
                    } else {
                        callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                    }
                } else {
                    callback.onError(MapErrorBody.getMessageFromErrorBodyMigration(context, response.errorBody()))
                }
            }

            // As in the other handlers, failureMessage records the throwable and chooses the text.
            override fun onFailure(call: Call<DataResponseMigration<UserDataMigration?>>, t: Throwable) {
                callback.onError(failureMessage(context, t))
            }
        }

    /**
     * Every transport failure is recorded in Crashlytics; a timeout gets its own message.
     */
    private fun failureMessage(context: Context, t: Throwable): String {
        t.printStackTrace()
        FirebaseCrashlytics.getInstance().recordException(t)
        // Only SocketTimeoutException, which the timeouts set from RestConstants.TIMEOUT in
        // ServiceGenerator raise, gets the timeout text; unknown hosts, refused connections and
        // conversion errors all get the generic call-service message.
        return if (t is SocketTimeoutException)
            context.getString(R.string.rest_msg_error_timeout_connection)
        else
            context.getString(R.string.rest_msg_error_call_service)
    }

    //</editor-fold>
}
