/*
 * Requests a mobile token for this device and reports the outcome through an ICallbackRequest. It
 * posts the device id together with a login and password read from string resources. The method
 * returns as soon as the call is enqueued, and onSuccess or onError is called later from the
 * Retrofit callback. If the service or the call comes back null, no callback fires at all.
 */
package br.com.melmera.socarrao.rest.webservice

import android.content.Context
import android.util.Log

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.retrofit.IRetrofitServiceApi
import br.com.melmera.socarrao.rest.retrofit.MapErrorBody
import br.com.melmera.socarrao.rest.retrofit.ServiceGenerator
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TokenWebClient {

    fun getMobileToken(context: Context, callback: ICallbackRequest<DataResponse>) {

        try {

            // The offline check returns early, so no request is built and onError fires
            // synchronously, before getMobileToken returns.
            if (!NetworkUtil.hasInternetConnection(context)) {
                val errorMessage = context.getString(R.string.msg_error_internet_connection)
                callback.onError(errorMessage)
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            val params = hashMapOf(
                "id" to Util.getDeviceId(context),
                "login" to context.getString(R.string.oauth_username_value),
                "senha" to context.getString(R.string.oauth_password_value)
            )

            // Only the key names are written, so the log shows "[id, login, senha]" and none of
            // the values.
            Log.i(context.javaClass.simpleName, "Params: ${params.keys}")

            val call = service?.postMobileToken(params)
            call?.enqueue(object : Callback<DataResponse> {
                override fun onResponse(call: Call<DataResponse>, response: Response<DataResponse>) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // A 2xx body still counts as a failure unless status is true and cod
                            // is positive. For example, status true with cod 0 sends the server's
                            // msg to onError.
                            if (it.status && it.cod > 0) {
                                callback.onSuccess(it)
                            } else {
                                callback.onError(it.msg)
                            }
                        } ?: callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                    } else {
                        // For a non-2xx response, MapErrorBody turns the error body into the
                        // message.
                        val errorMsg = MapErrorBody.getMessageFromErrorBody(context, response.errorBody())
                        callback.onError(errorMsg)
                    }
                }

                override fun onFailure(call: Call<DataResponse>, t: Throwable) {
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)

                    // Transport failures get the generic call-service message, which is replaced
                    // by the timeout message when the cause is a SocketTimeoutException.
                    var errorMessage = context.getString(R.string.rest_msg_error_call_service)
                    if (t is SocketTimeoutException) {
                        errorMessage = context.getString(R.string.rest_msg_error_timeout_connection)
                    }

                    callback.onError(errorMessage)
                }
            })

        } catch (e: Exception) {
            // Only exceptions thrown while building or enqueueing the request reach this block,
            // and they are rethrown to the caller. Failures after enqueue arrive through onFailure
            // instead.
            e.printStackTrace()
            throw e
        }
    }
}
