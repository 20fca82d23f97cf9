/*
 * Loads the list of versions for a model id and hands it to an ICallbackRequest. After a
 * connectivity check, it creates the Retrofit service and enqueues getVersionList with the model
 * id and two string literals. Because the body is a bare list, it is passed through without any
 * status or cod test. Failures map to the generic call-service message, or to the timeout message
 * for a SocketTimeoutException.
 */
package br.com.melmera.socarrao.rest.webservice

import android.content.Context

import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Version
import br.com.melmera.socarrao.rest.retrofit.IRetrofitServiceApi
import br.com.melmera.socarrao.rest.retrofit.MapErrorBody
import br.com.melmera.socarrao.rest.retrofit.ServiceGenerator
import br.com.melmera.socarrao.utils.NetworkUtil

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VersionWebClient {

    fun getVersionListByModel(context: Context, modelId: Int, callback: ICallbackRequest<List<Version>>) {
        try {

            if (!NetworkUtil.hasInternetConnection(context)) {
                val errorMessage = context.getString(R.string.msg_error_internet_connection)
                callback.onError(errorMessage)
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            App.getTokenModel(context)
            val call = service?.getVersionList(modelId, "YOUR_VERSION_API_KEY", "YOUR_VERSION_API_TOKEN")
            call?.enqueue(object : Callback<List<Version>> {
                override fun onResponse(call: Call<List<Version>>, response: Response<List<Version>>) {
                    if (response.isSuccessful) {
                        // Any non-null 2xx body counts as success, an empty list included. Only a
                        // missing body gives the processing error.
                        response.body()?.let {
                            callback.onSuccess(it)
                        } ?: callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                    } else {
                        // For a non-2xx response, the message comes from MapErrorBody parsing the
                        // error body.
                        val errorMsg = MapErrorBody.getMessageFromErrorBody(context, response.errorBody())
                        callback.onError(errorMsg)
                    }
                }

                override fun onFailure(call: Call<List<Version>>, t: Throwable) {
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)

                    var errorMessage = context.getString(R.string.rest_msg_error_call_service)
                    // A SocketTimeoutException swaps in the timeout message, but it is still
                    // delivered through onError.
                    if (t is SocketTimeoutException) {
                        errorMessage = context.getString(R.string.rest_msg_error_timeout_connection)
                    }

                    callback.onError(errorMessage)
                }

            })

        } catch (e: Exception) {
            // Exceptions thrown before enqueue are printed and rethrown to the caller. Failures
            // after enqueue come through onFailure.
            e.printStackTrace()
            throw e
        }
    }
}
