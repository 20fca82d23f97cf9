/*
 * Runs three asynchronous requests against IRetrofitServiceApi: fetching the notification list,
 * and adding or removing a favorite vehicle for a user. Each method follows the same path. It
 * checks connectivity, builds a service through ServiceGenerator, reads the mobile token and
 * device id from App.getTokenModel, enqueues the call, and turns the outcome into onSuccess or
 * onError on the caller's ICallbackRequest. The class keeps no state, so the methods can be called
 * in any order, and each call builds its own service. Results arrive later through the callback,
 * not as return values.
 */
package br.com.melmera.socarrao.rest.webservice

import android.content.Context
import android.util.Log
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.entity.response.DataResponseFavorite
import br.com.melmera.socarrao.rest.retrofit.IRetrofitServiceApi
import br.com.melmera.socarrao.rest.retrofit.MapErrorBody
import br.com.melmera.socarrao.rest.retrofit.ServiceGenerator
import br.com.melmera.socarrao.utils.NetworkUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.SocketTimeoutException

class NotificationWebClient {

    /**
     * Requests the notification list for this device. With no connection, callback.onError gets
     * the message before any service is built, so no request is sent.
     */
    fun getNotificationList(context: Context, callback: ICallbackRequest<DataResponse>) {
        try {
            if (NetworkUtil.hasInternetConnection(context)) {
                val service = ServiceGenerator.createService(
                    context,
                    IRetrofitServiceApi::class.java
                )

                val tokenModel = App.getTokenModel(context)
                // The device id is sent twice: as its own argument and inside this map under the
                // key device_uuid.
                val params = hashMapOf("device_uuid" to tokenModel.deviceId)
                // The logged map includes the device id.
                Log.i(javaClass.simpleName, "Params: $params")

                val call = service?.getNotificationList(tokenModel.mobileToken, tokenModel.deviceId, params)
                // enqueue returns at once and the outcome reaches the anonymous Callback below
                // later, so getNotificationList returns before either callback method runs.
                call?.enqueue(object : Callback<DataResponse> {

                    override fun onResponse(call: Call<DataResponse>, response: Response<DataResponse>) {
                        if (response.isSuccessful) {
                            val returnService = response.body()
                            if (returnService != null) {
                                // A 2xx status is not enough: the body must also carry status true
                                // and a positive cod. For example, status true with cod 0 goes to
                                // onError with the server's msg.
                                if (returnService.status && returnService.cod > 0) {
                                    callback.onSuccess(returnService)
                                }
                                else {
                                    callback.onError(returnService.msg)
                                }
                            } else {
                                // A 2xx response with no body is reported with a fixed local error
                                // text.
                                callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                            }
                        } else {
                            val error = response.errorBody()
                            // For non-2xx responses, MapErrorBody builds the message from the
                            // error body.
                            callback.onError(MapErrorBody.getMessageFromErrorBody(context, error))
                        }
                    }

                    // This runs when the call got no HTTP response at all. Every such throwable is
                    // recorded in Crashlytics before the message for the user is chosen.
                    override fun onFailure(call: Call<DataResponse>, t: Throwable) {
                        t.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(t)
                        var error = context.getString(R.string.rest_msg_error_call_service)
                        // Only a socket timeout gets its own message; any other failure keeps the
                        // generic call-service text.
                        if(t is SocketTimeoutException) error = context.getString(R.string.rest_msg_error_timeout_connection)
                        callback.onError(error)
                    }
                })

            } else {
                val error = context.getString(R.string.msg_error_internet_connection)
                callback.onError(error)
            }
        } catch (e: Exception) {
            // Exceptions thrown while the call is being prepared or enqueued are printed and
            // rethrown, so the caller must handle them; this block does not notify the callback.
            e.printStackTrace()
            throw e
        }
    }


    /**
     * Asks the server to mark vehicleId as a favorite of userId. The outcome is handled as in
     * getNotificationList, with DataResponseFavorite as the body type.
     */
    fun postAddFavorite(
        context: Context,
        vehicleId: Int,
        userId: Int,
        callback: ICallbackRequest<DataResponseFavorite>
    ) {
        try {
            if (NetworkUtil.hasInternetConnection(context)) {
                val service = ServiceGenerator.createService(
                    context,
                    IRetrofitServiceApi::class.java
                )

                val tokenModel = App.getTokenModel(context)

                // Unlike the notification list, the ids go as plain arguments with no params map.
                val call = service?.postAddFavorite(tokenModel.mobileToken, tokenModel.deviceId, vehicleId, userId)
                call?.enqueue(object : Callback<DataResponseFavorite> {

                    override fun onResponse(call: Call<DataResponseFavorite>, response: Response<DataResponseFavorite>) {
                        if (response.isSuccessful) {
                            val returnService = response.body()
                            if (returnService != null) {
                                // The same acceptance rule applies: status true and cod above
                                // zero; anything else passes the server's msg to onError.
                                if (returnService.status && returnService.cod > 0) {
                                    callback.onSuccess(returnService)
                                }
                                else {
                                    callback.onError(returnService.msg)
                                }
                            } else {
                                callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                            }
                        } else {
                            val error = response.errorBody()
                            callback.onError(MapErrorBody.getMessageFromErrorBody(context, error))
                        }
                    }

                    override fun onFailure(call: Call<DataResponseFavorite>, t: Throwable) {
                        t.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(t)
                        var error = context.getString(R.string.rest_msg_error_call_service)
                        // Timeouts are told apart from all other transport failures.
                        if(t is SocketTimeoutException) error = context.getString(R.string.rest_msg_error_timeout_connection)
                        callback.onError(error)
                    }
                })

            } else {
                val error = context.getString(R.string.msg_error_internet_connection)
                callback.onError(error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }


    /**
     * Reverses postAddFavorite for the same vehicleId and userId pair, with the same connectivity
     * check, success rule and error mapping.
     */
    fun postRemoveFavorite(
        context: Context,
        vehicleId: Int,
        userId: Int,
        callback: ICallbackRequest<DataResponseFavorite>
    ) {
        try {
            if (NetworkUtil.hasInternetConnection(context)) {
                val service = ServiceGenerator.createService(
                    context,
                    IRetrofitServiceApi::class.java
                )

                val tokenModel = App.getTokenModel(context)

                val call = service?.postRemoveFavorite(tokenModel.mobileToken, tokenModel.deviceId, vehicleId, userId)
                call?.enqueue(object : Callback<DataResponseFavorite> {

                    override fun onResponse(call: Call<DataResponseFavorite>, response: Response<DataResponseFavorite>) {
                        if (response.isSuccessful) {
                            val returnService = response.body()
                            if (returnService != null) {
                                // cod must be strictly positive, so a removal answered with cod 0
                                // is reported as an error even when status is true.
                                if (returnService.status && returnService.cod > 0) {
                                    callback.onSuccess(returnService)
                                }
                                else {
                                    callback.onError(returnService.msg)
                                }
                            } else {
                                callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                            }
                        } else {
                            val error = response.errorBody()
                            callback.onError(MapErrorBody.getMessageFromErrorBody(context, error))
                        }
                    }

                    override fun onFailure(call: Call<DataResponseFavorite>, t: Throwable) {
                        t.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(t)
                        var error = context.getString(R.string.rest_msg_error_call_service)
                        if(t is SocketTimeoutException) error = context.getString(R.string.rest_msg_error_timeout_connection)
                        callback.onError(error)
                    }
                })

            } else {
                // With no connection, onError gets the internet-connection message before this
                // method returns.
                val error = context.getString(R.string.msg_error_internet_connection)
                callback.onError(error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

}
