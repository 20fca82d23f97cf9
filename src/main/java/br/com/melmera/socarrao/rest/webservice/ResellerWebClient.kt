/*
 * Fetches one reseller's data from the REST service and reports the outcome through an
 * ICallbackRequest instead of a return value. The method checks connectivity, builds the Retrofit
 * service, reads the stored token model and enqueues an asynchronous call. The call's outcome
 * arrives later in onResponse or onFailure, and each path there ends in exactly one onSuccess or
 * onError on the given callback.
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

class ResellerWebClient {

    fun getResellerById(context: Context, resellerId: Int, callback: ICallbackRequest<DataResponse>) {
        try {

            //Make sure device has internet connection
            if (!NetworkUtil.hasInternetConnection(context)) {
                // Without a connection no request is built, and the caller only receives the
                // localized connection error.
                callback.onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)
            // The mobile token and device id from the stored token model go out together with the
            // reseller id.
            val tokenModel = App.getTokenModel(context)
            val call = service?.getResellerById(tokenModel.mobileToken, tokenModel.deviceId, resellerId)
            call?.enqueue(object : Callback<DataResponse> {
                override fun onResponse(call: Call<DataResponse>, response: Response<DataResponse>) {
                    if (response.isSuccessful) {
                        val responseModel = response.body()
                        if (responseModel != null) {
                            // A 2xx reply still counts as an error unless the body reports status
                            // true and a cod above zero. For example, cod 0 sends the server's msg
                            // to onError.
                            if (responseModel.status && responseModel.cod > 0)
                                callback.onSuccess(responseModel)
                            else
                                callback.onError(responseModel.msg)
                        } else {
                            callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                        }
                    } else {
                        // For non-2xx replies, MapErrorBody turns the error body into the message
                        // given to onError.
                        val errorMsg = MapErrorBody.getMessageFromErrorBody(context, response.errorBody())
                        callback.onError(errorMsg)
                    }
                }

                override fun onFailure(call: Call<DataResponse>, t: Throwable) {
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)
                    var msgError = context.getString(R.string.rest_msg_error_call_service)
                    // Timeouts get their own message, while any other throwable keeps the generic
                    // call-service message.
                    if(t is SocketTimeoutException)
                        msgError = context.getString(R.string.rest_msg_error_timeout_connection)

                    callback.onError(msgError)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            // Failures raised while setting up the request are printed and rethrown to the caller
            // rather than passed to the callback.
            throw e
        }
    }

}
