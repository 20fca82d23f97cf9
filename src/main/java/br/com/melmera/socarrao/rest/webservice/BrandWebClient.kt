/*
 * Fetches the brands of one category over the network and reports the outcome through an
 * ICallbackRequest. A connectivity check runs first and reports an error without making any
 * request. Otherwise a Retrofit service is built and the call is enqueued. Its callbacks pass a
 * non-null success body to onSuccess and turn every other outcome into an onError message.
 */
package br.com.melmera.socarrao.rest.webservice

import android.content.Context

import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Brand
import br.com.melmera.socarrao.rest.retrofit.IRetrofitServiceApi
import br.com.melmera.socarrao.rest.retrofit.MapErrorBody
import br.com.melmera.socarrao.rest.retrofit.ServiceGenerator
import br.com.melmera.socarrao.utils.NetworkUtil

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BrandWebClient {

    /**
     * categoryId goes straight to the service call. Context builds the service and also supplies
     * the localized error texts, including inside the asynchronous callbacks.
     */
    fun getBrandList(context: Context, categoryId : Int, callback: ICallbackRequest<MutableList<Brand>>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                callback.onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            val service: IRetrofitServiceApi? = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            val appToken : String = "YOUR_APP_TOKEN"
            val authToken : String = "YOUR_AUTH_TOKEN"

            App.getTokenModel(context)

            val call = service?.getBrandList(appToken, authToken, categoryId)

            call?.enqueue(object : Callback<MutableList<Brand>> {
                override fun onResponse(call: Call<MutableList<Brand>>, response: Response<MutableList<Brand>>) {
                    // A 2xx status with a null body still counts as an error, so onSuccess only
                    // ever receives a non-null list.
                    if (response.isSuccessful) {
                        val resultRaw = response.body()
                        if (resultRaw != null) {
                            callback.onSuccess(resultRaw)
                        } else {
                            callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                        }
                    } else {
                        // For a non-2xx response, the message comes from the error body.
                        val message: String = MapErrorBody.getMessageFromErrorBody(context, response.errorBody())
                        callback.onError(message)
                    }
                }

                // Transport failures are printed and recorded in Crashlytics. A
                // SocketTimeoutException gets the timeout text, and any other throwable gets the
                // generic call-service text.
                override fun onFailure(call: Call<MutableList<Brand>>, t: Throwable) {
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)
                    var errorMessage: String = context.getString(R.string.rest_msg_error_call_service)
                    if (t is SocketTimeoutException) {
                        errorMessage = context.getString(R.string.rest_msg_error_timeout_connection)
                    }
                    callback.onError(errorMessage)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

    }

}
