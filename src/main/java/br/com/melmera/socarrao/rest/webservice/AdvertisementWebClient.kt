/*
 * Wraps the advertisement endpoints of the REST service. They list a user's ads, create and edit
 * ads, fetch a payment slip, disable an ad, pay by card, and add or remove vehicle photos, and
 * each method reports back through an ICallbackRequest. Every method first checks connectivity. It
 * then builds a service proxy through ServiceGenerator, assembles the request data and enqueues a
 * Retrofit call. All but postCardPayment send the mobileToken and deviceId from the App token
 * model. The response handlers turn each outcome into exactly one onSuccess or onError: success
 * needs an HTTP success code, a non-null body and body-level flags, and every other case becomes a
 * message string.
 */
package br.com.melmera.socarrao.rest.webservice

import android.content.Context
import android.text.TextUtils
import android.util.Log

import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Card
import br.com.melmera.socarrao.entity.holder.AdvertisementHolder
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.entity.response.DataResponseCardPayment
import br.com.melmera.socarrao.entity.response.DataResponseCreateAd
import br.com.melmera.socarrao.entity.response.DataResponsePaymentSlip
import br.com.melmera.socarrao.rest.retrofit.IRetrofitServiceApi
import br.com.melmera.socarrao.rest.retrofit.MapErrorBody
import br.com.melmera.socarrao.rest.retrofit.ServiceGenerator
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.File
import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Has no fields and keeps no state between calls, so one instance can serve any number of
 * requests; each method builds its own proxy and Call object.
 */
class AdvertisementWebClient {

    /**
     * Lists the ads of userId. Unlike the other body checks in this class, success here depends
     * only on the body's status flag, not on cod.
     */
    @Throws(Exception::class)
    fun getMyAdvertisements(context: Context, userId: Int, status: Int, callback: ICallbackRequest<DataResponse>) {
        // Anything thrown synchronously in this block, for example while building the service or
        // reading the token model, is printed and rethrown. Exceptions raised later inside the
        // enqueued callbacks are outside this try.
        try {
            // The connectivity check runs before any service or token lookup; when offline, the
            // caller gets onError with the localized message and nothing else happens.
            if (!NetworkUtil.hasInternetConnection(context)) {
                val errorMessage = context.getString(R.string.msg_error_internet_connection)
                callback.onError(errorMessage)
                return
            }

            // A new proxy is built for each request. If createService returns null, no call is
            // made and neither onSuccess nor onError is ever invoked for this request.
            val retrofitServiceApi = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)
            // statistics=1 is always sent. Example: status -1 gives {statistics=1}, while status 2
            // gives {statistics=1, status=2}; zero is a valid filter because the test is >= 0.
            val params = HashMap<String, String>()
            params["statistics"] = "1"
            if (status >= 0) {
                params["status"] = status.toString()
            }

            var call: Call<DataResponse>? = null
            // The token model supplies the mobileToken and deviceId that go in front of the
            // endpoint-specific arguments.
            val tokenModel = App.getTokenModel(context)
            if (retrofitServiceApi != null) {
                call = retrofitServiceApi.getMyAdvertisements(
                    tokenModel.mobileToken, tokenModel.deviceId,
                    userId, params
                )
            }
            if (call != null) {
                // enqueue returns at once, and the response arrives later on Retrofit's callback,
                // so this method returns before the result is known and the callback is the only
                // channel for it.
                call!!.enqueue(object : Callback<DataResponse> {
                    override fun onResponse(call: Call<DataResponse>, response: Response<DataResponse>) {
                        // isSuccessful means an HTTP code from 200 to 299. A 2xx reply whose body
                        // did not parse to an object is reported with the generic processing-error
                        // string.
                        if (response.isSuccessful) {
                            val dataResponse = response.body()
                            if (dataResponse != null) {
                                if (dataResponse.status) {
                                    callback.onSuccess(dataResponse)
                                } else {
                                    // The server's msg is forwarded to onError unchanged; this
                                    // handler does not apply the String-or-list handling used by
                                    // the create, edit and photo methods.
                                    val msg = dataResponse.msg
                                    callback.onError(msg)
                                }
                            } else {
                                val errorMessage = context.getString(R.string.rest_msg_error_proccess_return)
                                callback.onError(errorMessage)
                            }
                        } else {
                            // For non-2xx replies the body-level status is never consulted;
                            // MapErrorBody turns the raw error body into the message shown to the
                            // user.
                            val errorBody = response.errorBody()
                            val errorMessage = MapErrorBody.getMessageFromErrorBody(context, errorBody)
                            callback.onError(errorMessage)
                        }
                    }

                    // Runs when no HTTP response exists, for example on a network drop or timeout.
                    // The throwable is printed and recorded in Crashlytics before the user message
                    // is chosen.
                    override fun onFailure(call: Call<DataResponse>, t: Throwable) {
                        t.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(t)

                        // Example: a SocketTimeoutException switches the message to the timeout
                        // string, while any other throwable, such as a refused connection, keeps
                        // the generic call-service string.
                        var errorMessage = context.getString(R.string.rest_msg_error_call_service)
                        if (t is SocketTimeoutException) {
                            errorMessage = context.getString(R.string.rest_msg_error_timeout_connection)
                        }
                        callback.onError(errorMessage)
                    }
                })
            }
        } catch (e: Exception) {
            // The rethrow keeps the declared @Throws contract, so callers must wrap these methods
            // in a try/catch for Exception.
            e.printStackTrace()
            throw e
        }

    }

    /**
     * Creates an ad from the holder's data and returns the server reply as DataResponseCreateAd.
     */
    @Throws(Exception::class)
    fun postCreateAdvertisement(context: Context, advertisementHolder: AdvertisementHolder, callback: ICallbackRequest<DataResponseCreateAd>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                val errorMessage = context.getString(R.string.msg_error_internet_connection)
                callback.onError(errorMessage)
                return
            }

            val retrofitServiceApi = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)
            // The holder alone decides which keys and values are sent; this method does not add or
            // change any entry.
            val params = advertisementHolder.getParamsToCreateAd()
            // The full parameter map is logged under the simple class name of the passed context.
            Log.i(context.javaClass.getSimpleName(), "Params: $params")

            var call: Call<DataResponseCreateAd>? = null
            val tokenModel = App.getTokenModel(context)
            if (retrofitServiceApi != null) {
                call = retrofitServiceApi.postCreateAdvertisement(
                    tokenModel.mobileToken, tokenModel.deviceId,
                    params
                )
            }
            if (call != null) {
                call!!.enqueue(object : Callback<DataResponseCreateAd> {
                    override fun onResponse(call: Call<DataResponseCreateAd>, response: Response<DataResponseCreateAd>) {
                        if (response.isSuccessful) {
                            val dataResponse = response.body()
                            if (dataResponse != null) {
                                // Both conditions must hold. Example: status true with cod 0 goes
                                // to the error branch, and so does status false with cod 5.
                                if (dataResponse.status && dataResponse.cod > 0) {
                                    callback.onSuccess(dataResponse)
                                } else {
                                    // msg comes either as a single text or as a list of texts
                                    var errorMessage = ""
                                    // Example: msg "Invalid plate" is forwarded as is, while msg
                                    // ["Year required", "Price required"] becomes "Year required,
                                    // Price required".
                                    if (dataResponse.msg is String) {
                                        errorMessage = dataResponse.msg as String
                                    } else {
                                        errorMessage = TextUtils.join(", ", dataResponse.msg as List<String>)
                                    }
                                    callback.onError(errorMessage)
                                }
                            } else {
                                // This is reached when the reply is 2xx but has no body, as
                                // distinct from a reply that carries a failure flag.
                                val errorMessage = context.getString(R.string.rest_msg_error_proccess_return)
                                callback.onError(errorMessage)
                            }
                        } else {
                            val errorBody = response.errorBody()
                            val errorMessage = MapErrorBody.getMessageFromErrorBody(context, errorBody)
                            callback.onError(errorMessage)
                        }
                    }

                    // The failure handling is the same as in getMyAdvertisements: record the
                    // throwable, then choose the timeout or the generic message.
                    override fun onFailure(call: Call<DataResponseCreateAd>, t: Throwable) {
                        t.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(t)

                        var errorMessage = context.getString(R.string.rest_msg_error_call_service)
                        if (t is SocketTimeoutException) {
                            errorMessage = context.getString(R.string.rest_msg_error_timeout_connection)
                        }
                        callback.onError(errorMessage)
                    }
                })
            }
        } catch (e: Exception) {
            // Only synchronous errors reach here, for example from getParamsToCreateAd or token
            // lookup; they are printed and passed on to the caller.
            e.printStackTrace()
            throw e
        }

    }

    /**
     * Updates an existing ad. The flow matches postCreateAdvertisement, but the data comes from
     * getParamsToUpdateAd and goes to postEditAdvertisement, and the reply is judged by the same
     * status plus cod > 0 rule.
     */
    @Throws(Exception::class)
    fun postEditAdvertisement(context: Context, advertisementHolder: AdvertisementHolder, callback: ICallbackRequest<DataResponseCreateAd>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                val errorMessage = context.getString(R.string.msg_error_internet_connection)
                callback.onError(errorMessage)
                return
            }

            val retrofitServiceApi = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)
            // Which ad is edited is carried inside these holder-built params; the method signature
            // takes no separate ad id.
            val params = advertisementHolder.getParamsToUpdateAd()
            Log.i(context.javaClass.getSimpleName(), "Params: $params")

            var call: Call<DataResponseCreateAd>? = null
            val tokenModel = App.getTokenModel(context)
            if (retrofitServiceApi != null) {
                call = retrofitServiceApi.postEditAdvertisement(
                    tokenModel.mobileToken, tokenModel.deviceId,
                    params
                )
            }
            if (call != null) {
                call!!.enqueue(object : Callback<DataResponseCreateAd> {
                    override fun onResponse(call: Call<DataResponseCreateAd>, response: Response<DataResponseCreateAd>) {
                        if (response.isSuccessful) {
                            val dataResponse = response.body()
                            if (dataResponse != null) {
                                // As in creation, a true status with a cod of zero or less still
                                // counts as a failure.
                                if (dataResponse.status && dataResponse.cod > 0) {
                                    callback.onSuccess(dataResponse)
                                } else {
                                    // msg comes either as a single text or as a list of texts
                                    var errorMessage = ""
                                    // The msg field arrives either as one text or as a list of
                                    // texts; a list is joined with ", " so the caller always gets
                                    // a single string.
                                    if (dataResponse.msg is String) {
                                        errorMessage = dataResponse.msg as String
                                    } else {
                                        errorMessage = TextUtils.join(", ", dataResponse.msg as List<String>)
                                    }
                                    callback.onError(errorMessage)
                                }
                            } else {
                                val errorMessage = context.getString(R.string.rest_msg_error_proccess_return)
                                callback.onError(errorMessage)
                            }
                        } else {
                            // An HTTP error on edit is reported the same way as on create, through
                            // MapErrorBody.
                            val errorBody = response.errorBody()
                            val errorMessage = MapErrorBody.getMessageFromErrorBody(context, errorBody)
                            callback.onError(errorMessage)
                        }
                    }

                    override fun onFailure(call: Call<DataResponseCreateAd>, t: Throwable) {
                        t.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(t)

                        var errorMessage = context.getString(R.string.rest_msg_error_call_service)
                        if (t is SocketTimeoutException) {
                            errorMessage = context.getString(R.string.rest_msg_error_timeout_connection)
                        }
                        callback.onError(errorMessage)
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

    }

    /**
     * Fetches the payment slip of one ad. advertisementId is passed as a string and sent, together
     * with the token pair, as the only other argument.
     */
    @Throws(Exception::class)
    fun getPaymentSlip(context: Context, advertisementId: String, callback: ICallbackRequest<DataResponsePaymentSlip>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                val errorMessage = context.getString(R.string.msg_error_internet_connection)
                callback.onError(errorMessage)
                return
            }

            val retrofitServiceApi = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            var call: Call<DataResponsePaymentSlip>? = null
            val tokenModel = App.getTokenModel(context)
            if (retrofitServiceApi != null) {
                // No parameter map is built here; the id goes straight to the service method.
                call = retrofitServiceApi.getPaymentSlip(
                    tokenModel.mobileToken, tokenModel.deviceId,
                    advertisementId
                )
            }

            if (call != null) {
                call!!.enqueue(object : Callback<DataResponsePaymentSlip> {
                    override fun onResponse(call: Call<DataResponsePaymentSlip>, response: Response<DataResponsePaymentSlip>) {
                        if (response.isSuccessful) {
                            val dataResponse = response.body()
                            if (dataResponse != null) {
                                // Success needs status true and cod > 0. On failure, msg is passed
                                // to onError directly, without the list joining used for ad
                                // creation.
                                if (dataResponse.status && dataResponse.cod > 0) {
                                    callback.onSuccess(dataResponse)
                                } else {
                                    val errorMessage = dataResponse.msg
                                    callback.onError(errorMessage)
                                }
                            } else {
                                val errorMessage = context.getString(R.string.rest_msg_error_proccess_return)
                                callback.onError(errorMessage)
                            }
                        } else {
                            val errorBody = response.errorBody()
                            val errorMessage = MapErrorBody.getMessageFromErrorBody(context, errorBody)
                            callback.onError(errorMessage)
                        }
                    }

                    // A timeout while fetching the slip produces the timeout string; every other
                    // transport error produces the generic one.
                    override fun onFailure(call: Call<DataResponsePaymentSlip>, t: Throwable) {
                        t.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(t)

                        var errorMessage = context.getString(R.string.rest_msg_error_call_service)
                        if (t is SocketTimeoutException) {
                            errorMessage = context.getString(R.string.rest_msg_error_timeout_connection)
                        }
                        callback.onError(errorMessage)
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

    }

    /**
     * Sends advertisementId to the getDisableAdvertisement endpoint and reads the reply as
     * DataResponsePaymentSlip, applying the same status and cod > 0 rule as getPaymentSlip.
     */
    @Throws(Exception::class)
    fun getDeleteAdvertisements(context: Context, advertisementId: String, callback: ICallbackRequest<DataResponsePaymentSlip>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                val errorMessage = context.getString(R.string.msg_error_internet_connection)
                callback.onError(errorMessage)
                return
            }

            val retrofitServiceApi = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            var call: Call<DataResponsePaymentSlip>? = null
            val tokenModel = App.getTokenModel(context)
            if (retrofitServiceApi != null) {
                // The token pair and the id are the whole request; no parameter map is built here.
                call = retrofitServiceApi.getDisableAdvertisement(
                    tokenModel.mobileToken, tokenModel.deviceId,
                    advertisementId
                )
            }
            if (call != null) {
                call!!.enqueue(object : Callback<DataResponsePaymentSlip> {
                    override fun onResponse(call: Call<DataResponsePaymentSlip>, response: Response<DataResponsePaymentSlip>) {
                        if (response.isSuccessful) {
                            val dataResponse = response.body()
                            if (dataResponse != null) {
                                // Example: a reply with status true and cod 1 reaches onSuccess,
                                // while status true and cod 0 sends its msg to onError.
                                if (dataResponse.status && dataResponse.cod > 0) {
                                    callback.onSuccess(dataResponse)
                                } else {
                                    val errorMessage = dataResponse.msg
                                    callback.onError(errorMessage)
                                }
                            } else {
                                val errorMessage = context.getString(R.string.rest_msg_error_proccess_return)
                                callback.onError(errorMessage)
                            }
                        } else {
                            // HTTP errors from the disable call are mapped through MapErrorBody
                            // like every other call in this class.
                            val errorBody = response.errorBody()
                            val errorMessage = MapErrorBody.getMessageFromErrorBody(context, errorBody)
                            callback.onError(errorMessage)
                        }
                    }

                    override fun onFailure(call: Call<DataResponsePaymentSlip>, t: Throwable) {
                        t.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(t)

                        var errorMessage = context.getString(R.string.rest_msg_error_call_service)
                        if (t is SocketTimeoutException) {
                            errorMessage = context.getString(R.string.rest_msg_error_timeout_connection)
                        }
                        callback.onError(errorMessage)
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

    }

    /**
     * Sends a card payment. This is the only method that reads no token model, and it judges
     * success by the body's captura field rather than by status and cod.
     */
    @Throws(Exception::class)
    fun postCardPayment(context: Context, card: Card, callback: ICallbackRequest<DataResponseCardPayment>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                val errorMessage = context.getString(R.string.msg_error_internet_connection)
                callback.onError(errorMessage)
                return
            }

            val retrofitServiceApi = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            var call: Call<DataResponseCardPayment>? = null
            if (retrofitServiceApi != null) {
                // The Card object is the entire request, with no mobileToken or deviceId
                // arguments.
                call = retrofitServiceApi.postCardPayment(card)
            }
            if (call != null) {
                call!!.enqueue(object : Callback<DataResponseCardPayment> {
                    override fun onResponse(call: Call<DataResponseCardPayment>, response: Response<DataResponseCardPayment>) {
                        if (response.isSuccessful) {
                            val dataResponse = response.body()
                            if (dataResponse != null) {
                                // Example: captura 1 goes to onSuccess. captura 0 or a negative
                                // value sends the body's mensagem to onError.
                                if (dataResponse.captura > 0) {
                                    callback.onSuccess(dataResponse)
                                } else {
                                    val errorMessage = dataResponse.mensagem
                                    callback.onError(errorMessage)
                                }
                            } else {
                                val errorMessage = context.getString(R.string.rest_msg_error_proccess_return)
                                callback.onError(errorMessage)
                            }
                        } else {
                            // A non-2xx payment reply never reaches the captura check;
                            // MapErrorBody supplies the message.
                            val errorBody = response.errorBody()
                            val errorMessage = MapErrorBody.getMessageFromErrorBody(context, errorBody)
                            callback.onError(errorMessage)
                        }
                    }

                    // A transport failure during payment is recorded and reported like the others,
                    // so the caller cannot tell from this callback whether the server processed
                    // the card.
                    override fun onFailure(call: Call<DataResponseCardPayment>, t: Throwable) {
                        t.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(t)

                        var errorMessage = context.getString(R.string.rest_msg_error_call_service)
                        if (t is SocketTimeoutException) {
                            errorMessage = context.getString(R.string.rest_msg_error_timeout_connection)
                        }
                        callback.onError(errorMessage)
                    }
                })
            }
        } catch (e: Exception) {
            // Synchronous errors, for example from createService, are printed and rethrown to the
            // caller.
            e.printStackTrace()
            throw e
        }

    }

    /**
     * Uploads one vehicle photo. The image file is converted to Base64 text on the calling thread
     * before the request is queued, so any exception from that conversion reaches the caller
     * through the rethrow.
     */
    @Throws(Exception::class)
    fun postUploadPhoto(context: Context, vehicleId: Int, userId: Int, imageFile: File, callback: ICallbackRequest<DataResponse>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                val errorMessage = context.getString(R.string.msg_error_internet_connection)
                callback.onError(errorMessage)
                return
            }

            val retrofitServiceApi = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)
            val params = HashMap<String, String>()
            // Example: vehicleId 15 and userId 7 give {veiculo=15, usuario=7, foto=<Base64 text of
            // the file>}.
            params["veiculo"] = vehicleId.toString()
            params["usuario"] = userId.toString()
            params["foto"] = Util.convertImageFileToBase64(imageFile)
            // The logged map includes the whole encoded image, so this log line grows with the
            // file size.
            Log.i(context.javaClass.getSimpleName(), "Params: $params")

            var call: Call<DataResponse>? = null
            val tokenModel = App.getTokenModel(context)
            if (retrofitServiceApi != null) {
                call = retrofitServiceApi.postUploadPhoto(
                    tokenModel.mobileToken, tokenModel.deviceId,
                    params
                )
            }
            if (call != null) {
                call!!.enqueue(object : Callback<DataResponse> {
                    override fun onResponse(call: Call<DataResponse>, response: Response<DataResponse>) {
                        if (response.isSuccessful) {
                            val dataResponse = response.body()
                            if (dataResponse != null) {
                                // Success needs status true and cod > 0; otherwise msg is
                                // flattened to one string, whether it arrives as text or as a
                                // list.
                                if (dataResponse.status && dataResponse.cod > 0) {
                                    callback.onSuccess(dataResponse)
                                } else {
                                    // msg comes either as a single text or as a list of texts
                                    var errorMessage = ""
                                    if (dataResponse.msg is String) {
                                        errorMessage = dataResponse.msg as String
                                    } else {
                                        errorMessage = TextUtils.join(", ", dataResponse.msg as List<String>)
                                    }
                                    callback.onError(errorMessage)
                                }
                            } else {
                                val errorMessage = context.getString(R.string.rest_msg_error_proccess_return)
                                callback.onError(errorMessage)
                            }
                        } else {
                            // An HTTP error on upload is mapped by MapErrorBody; the photo data is
                            // not retried or kept.
                            val errorBody = response.errorBody()
                            val errorMessage = MapErrorBody.getMessageFromErrorBody(context, errorBody)
                            callback.onError(errorMessage)
                        }
                    }

                    // The upload's transport failures, including timeouts, are handled the same
                    // way as in every other method here.
                    override fun onFailure(call: Call<DataResponse>, t: Throwable) {
                        t.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(t)

                        var errorMessage = context.getString(R.string.rest_msg_error_call_service)
                        if (t is SocketTimeoutException) {
                            errorMessage = context.getString(R.string.rest_msg_error_timeout_connection)
                        }
                        callback.onError(errorMessage)
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

    }

    /**
     * Removes one vehicle photo by name. It sends the same three keys as postUploadPhoto, but foto
     * holds the photo name instead of image data.
     */
    @Throws(Exception::class)
    fun postRemovePhoto(context: Context, vehicleId: Int, userId: Int, photoName: String, callback: ICallbackRequest<DataResponse>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                val errorMessage = context.getString(R.string.msg_error_internet_connection)
                callback.onError(errorMessage)
                return
            }

            val retrofitServiceApi = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)
            val params = HashMap<String, String>()
            params["veiculo"] = vehicleId.toString()
            params["usuario"] = userId.toString()
            // Example: vehicleId 15, userId 7 and photoName "a.jpg" give {veiculo=15, usuario=7,
            // foto=a.jpg}.
            params["foto"] = photoName
            Log.i(context.javaClass.getSimpleName(), "Params: $params")

            var call: Call<DataResponse>? = null
            val tokenModel = App.getTokenModel(context)
            if (retrofitServiceApi != null) {
                call = retrofitServiceApi.postRemovePhoto(
                    tokenModel.mobileToken, tokenModel.deviceId,
                    params
                )
            }
            if (call != null) {
                call!!.enqueue(object : Callback<DataResponse> {
                    override fun onResponse(call: Call<DataResponse>, response: Response<DataResponse>) {
                        if (response.isSuccessful) {
                            val dataResponse = response.body()
                            if (dataResponse != null) {
                                // The result rule matches upload: status true and cod > 0 mean
                                // success, and anything else becomes an error message.
                                if (dataResponse.status && dataResponse.cod > 0) {
                                    callback.onSuccess(dataResponse)
                                } else {
                                    // msg comes either as a single text or as a list of texts
                                    var errorMessage = ""
                                    // A list-valued msg is joined with ", " before it reaches
                                    // onError.
                                    if (dataResponse.msg is String) {
                                        errorMessage = dataResponse.msg as String
                                    } else {
                                        errorMessage = TextUtils.join(", ", dataResponse.msg as List<String>)
                                    }
                                    callback.onError(errorMessage)
                                }
                            } else {
                                val errorMessage = context.getString(R.string.rest_msg_error_proccess_return)
                                callback.onError(errorMessage)
                            }
                        } else {
                            val errorBody = response.errorBody()
                            val errorMessage = MapErrorBody.getMessageFromErrorBody(context, errorBody)
                            callback.onError(errorMessage)
                        }
                    }

                    // This is the last transport-failure handler. It prints, records to
                    // Crashlytics, then reports the timeout or generic message once.
                    override fun onFailure(call: Call<DataResponse>, t: Throwable) {
                        t.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(t)

                        var errorMessage = context.getString(R.string.rest_msg_error_call_service)
                        if (t is SocketTimeoutException) {
                            errorMessage = context.getString(R.string.rest_msg_error_timeout_connection)
                        }
                        callback.onError(errorMessage)
                    }
                })
            }
        } catch (e: Exception) {
            // As in every method, only exceptions thrown before or during enqueue reach this
            // rethrow.
            e.printStackTrace()
            throw e
        }

    }
}
