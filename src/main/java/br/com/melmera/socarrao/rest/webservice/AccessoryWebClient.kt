/*
 * Fetches vehicle lookup lists (accessories, colors, fuels, doors, gears, seats, or everything at
 * once) from the REST API and reports the outcome through an ICallbackRequest. Both methods follow
 * the same path: check connectivity, build the Retrofit service, read the mobile token and device
 * id from App, then enqueue the call asynchronously. onSuccess is reached only for an HTTP success
 * whose body has status true and a positive cod. Every other outcome reaches onError with a
 * display string taken from the body, from MapErrorBody, or from string resources. Exceptions
 * thrown while setting up the call are printed and rethrown to the caller.
 */
package br.com.melmera.socarrao.rest.webservice

import android.content.Context

import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.retrofit.IRetrofitServiceApi
import br.com.melmera.socarrao.rest.retrofit.MapErrorBody
import br.com.melmera.socarrao.rest.retrofit.ServiceGenerator
import br.com.melmera.socarrao.utils.NetworkUtil

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccessoryWebClient {

    /**
     * Int constants used as a lightweight enum. The annotation marks parameters that expect one of
     * these values, and SOURCE retention keeps it out of compiled code.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class AccessoryType {
        companion object {
            const val ACCESSORY = 0
            const val COLOR = 1
            const val FUEL = 2
            const val DOOR = 3
            const val GEAR = 4
            const val SEAT = 5
        }
    }

    @Throws(Exception::class, Throwable::class)
    fun getAccessories(
        context: Context,
        @AccessoryType acessoryType: Int,
        callback: ICallbackRequest<DataResponse>
    ) {
        try {
            // Being offline is reported through the callback and no request is built, so callers
            // handle it like any other error.
            if (!NetworkUtil.hasInternetConnection(context)) {
                val msgKO = context.getString(R.string.msg_error_internet_connection)
                callback.onError(msgKO)
                return
            }
            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)
            val tokenModel = App.getTokenModel(context)
            var call: Call<DataResponse>? = null
            // Each type selects its own endpoint with the same token and device id. A value
            // outside 0..5 matches no branch and leaves call null.
            when (acessoryType) {
                AccessoryType.ACCESSORY -> call = service?.getAccessoryList(tokenModel.mobileToken, tokenModel.deviceId)
                AccessoryType.COLOR -> call = service?.getColorList(tokenModel.mobileToken, tokenModel.deviceId)
                AccessoryType.FUEL -> call = service?.getFuelList(tokenModel.mobileToken, tokenModel.deviceId)
                AccessoryType.DOOR -> call = service?.getDoorList(tokenModel.mobileToken, tokenModel.deviceId)
                AccessoryType.GEAR -> call = service?.getGearList(tokenModel.mobileToken, tokenModel.deviceId)
                AccessoryType.SEAT -> call = service?.getSeatList(tokenModel.mobileToken, tokenModel.deviceId)
            }
            // Covers both an unrecognised type and a null service from ServiceGenerator.
            if (call == null) {
                val msgKO = context.getString(R.string.msg_error_complete_request)
                callback.onError(msgKO)
                return
            }
            call.enqueue(object : Callback<DataResponse?> {
                override fun onResponse(
                    call: Call<DataResponse?>,
                    response: Response<DataResponse?>
                ) {
                    if (response.isSuccessful) {
                        val dataResponse = response.body()
                        if (dataResponse != null) {
                            // Both conditions are required. For example, status true with cod 0,
                            // or status false with cod 5, goes to onError with the server's msg.
                            if (dataResponse.status && dataResponse.cod > 0) {
                                callback.onSuccess(dataResponse)
                            } else {
                                callback.onError(dataResponse.msg)
                            }
                        } else {
                            // A 2xx response whose body is missing or could not be converted.
                            val msgKO =
                                context.getString(R.string.rest_msg_error_proccess_return)
                            callback.onError(msgKO)
                        }
                    } else {
                        // Non-2xx responses carry their detail in the error body. MapErrorBody
                        // reads it and falls back to its generic failure text.
                        val errorText = response.errorBody()
                        val msgKO =
                            MapErrorBody.getMessageFromErrorBody(context, errorText)
                        callback.onError(msgKO)
                    }
                }

                override fun onFailure(
                    call: Call<DataResponse?>,
                    t: Throwable
                ) {
                    // Runs when no HTTP response arrived at all. The throwable is logged to
                    // Crashlytics, a SocketTimeoutException gets the timeout message, and anything
                    // else gets the generic call-error message.
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)
                    var msgKO =
                        context.getString(R.string.rest_msg_error_call_service)
                    if (t is SocketTimeoutException) {
                        msgKO =
                            context.getString(R.string.rest_msg_error_timeout_connection)
                    }
                    callback.onError(msgKO)
                }
            })
        } catch (e: Exception) {
            // Only synchronous setup errors land here, such as those from ServiceGenerator or
            // App.getTokenModel. They are not passed to the callback but printed and rethrown.
            e.printStackTrace()
            throw e
        }
    }

    @Throws(Exception::class, Throwable::class)
    fun getAllAccessoryList(
        context: Context,
        callback: ICallbackRequest<DataResponse>
    ) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                val msgKO = context.getString(R.string.msg_error_internet_connection)
                callback.onError(msgKO)
                return
            }
            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)
            val tokenModel = App.getTokenModel(context)
            // Same flow as getAccessories, but with one fixed endpoint that returns every list
            // together.
            val call =
                service?.getAllAccessoryList(tokenModel.mobileToken, tokenModel.deviceId)
            call?.enqueue(object : Callback<DataResponse?> {
                override fun onResponse(
                    call: Call<DataResponse?>,
                    response: Response<DataResponse?>
                ) {
                    if (response.isSuccessful) {
                        val dataResponse = response.body()
                        if (dataResponse != null) {
                            // Same success rule as getAccessories: status true and cod above zero.
                            if (dataResponse.status && dataResponse.cod > 0) {
                                callback.onSuccess(dataResponse)
                            } else {
                                callback.onError(dataResponse.msg)
                            }
                        } else {
                            val msgKO =
                                context.getString(R.string.rest_msg_error_proccess_return)
                            callback.onError(msgKO)
                        }
                    } else {
                        val errorText = response.errorBody()
                        val msgKO =
                            MapErrorBody.getMessageFromErrorBody(context, errorText)
                        callback.onError(msgKO)
                    }
                }

                override fun onFailure(
                    call: Call<DataResponse?>,
                    t: Throwable
                ) {
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)
                    var msgKO =
                        context.getString(R.string.rest_msg_error_call_service)
                    // A timeout is told apart from other transport errors so the user sees a
                    // connection-timeout message.
                    if (t is SocketTimeoutException) {
                        msgKO =
                            context.getString(R.string.rest_msg_error_timeout_connection)
                    }
                    callback.onError(msgKO)
                }
            })
        } catch (e: Exception) {
            // Printed, then rethrown unchanged so the caller decides how to recover.
            e.printStackTrace()
            throw e
        }
    }
}
