/*
 * Fetches the plan list asynchronously and reports it through an ICallbackRequest<DataResponse>.
 * The single method checks connectivity, builds the service and sends the stored mobile token and
 * device id. It then maps the result: a body with status true and cod above zero goes to
 * onSuccess, and every other outcome goes to onError with a message.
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

class PlanWebClient {

    /**
     * Takes no filter; the request carries only the token and the device id.
     */
    fun getPlanList(context: Context, callback: ICallbackRequest<DataResponse>) {
        try {
            if (NetworkUtil.hasInternetConnection(context)) {
                val service = ServiceGenerator.createService(
                    context,
                    IRetrofitServiceApi::class.java
                )

                val tokenModel = App.getTokenModel(context)

                val call = service?.getPlanList(tokenModel.mobileToken, tokenModel.deviceId)
                call?.enqueue(object : Callback<DataResponse> {
                    override fun onResponse(call: Call<DataResponse>, response: Response<DataResponse>) {
                        if (response.isSuccessful) {
                            val returnService = response.body()
                            if (returnService != null) {
                                // Example: a 2xx response whose body has status true and cod 1
                                // succeeds. A body with status false, or with cod 0, hands its msg
                                // to onError.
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
                            // Parsing the error body for non-2xx responses is left to
                            // MapErrorBody.
                            callback.onError(MapErrorBody.getMessageFromErrorBody(context, error))
                        }
                    }

                    override fun onFailure(call: Call<DataResponse>, t: Throwable) {
                        t.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(t)
                        var error = context.getString(R.string.rest_msg_error_call_service)
                        // Timeouts get their own message and all other failures get the generic
                        // call-service text; both kinds are recorded in Crashlytics first.
                        if(t is SocketTimeoutException) error = context.getString(R.string.rest_msg_error_timeout_connection)
                        callback.onError(error)
                    }
                })

            } else {
                val error = context.getString(R.string.msg_error_internet_connection)
                callback.onError(error)
            }
        } catch (e: Exception) {
            // Exceptions raised while the call is set up are printed and rethrown to the caller
            // rather than passed to the callback.
            e.printStackTrace()
            throw e
        }
    }

}
