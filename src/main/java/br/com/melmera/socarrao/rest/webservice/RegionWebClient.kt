/*
 * Loads regions asynchronously, either all of them or only those matching a search text, and
 * reports the result through an ICallbackRequest<DataResponse>. After a connectivity check it
 * builds the service, chooses the endpoint from searchText and enqueues the call. The response is
 * mapped as in the other web clients: status true with a positive cod succeeds, and anything else
 * becomes an error message. Without a connection no endpoint is chosen, and onError gets the
 * connection message.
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
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.SocketTimeoutException

class RegionWebClient {

    /**
     * searchText may be null; null and the empty string both mean no filter.
     */
    fun getRegions(context: Context, searchText: String?, callback: ICallbackRequest<DataResponse>) {
        try {
            if (NetworkUtil.hasInternetConnection(context)) {
                val service = ServiceGenerator.createService(
                    context,
                    IRetrofitServiceApi::class.java
                )

                val tokenModel = App.getTokenModel(context)

                // A non-empty search text replaces the full region list with a search
                var call: Call<DataResponse>? = service?.getAllRegions(tokenModel.mobileToken, tokenModel.deviceId)
                // Example: "" keeps the getAllRegions call, while "sp" replaces it with
                // getRegionsSearch. A Retrofit call does nothing until it is enqueued, so the
                // replaced call is dropped without sending anything.
                if(!searchText.isNullOrEmpty()) call = service?.getRegionsSearch(tokenModel.mobileToken, tokenModel.deviceId, searchText)

                call?.enqueue(object : Callback<DataResponse> {

                    override fun onResponse(call: Call<DataResponse>, response: Response<DataResponse>) {
                        if (response.isSuccessful) {
                            val returnService = response.body()
                            if (returnService != null) {
                                // Both endpoints share this acceptance rule and the same
                                // DataResponse type, so callers cannot tell from the callback
                                // which endpoint answered.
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

                    override fun onFailure(call: Call<DataResponse>, t: Throwable) {
                        t.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(t)
                        var error = context.getString(R.string.rest_msg_error_call_service)
                        // Only a socket timeout gets its own message; any other failure keeps the
                        // generic text.
                        if(t is SocketTimeoutException) error = context.getString(R.string.rest_msg_error_timeout_connection)
                        callback.onError(error)
                    }
                })

            } else {
                val error = context.getString(R.string.msg_error_internet_connection)
                callback.onError(error)
            }
        } catch (e: Exception) {
            // Setup exceptions are printed and rethrown, and the callback is not notified of them.
            e.printStackTrace()
            throw e
        }
    }

}
