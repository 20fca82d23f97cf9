/*
 * Loads start-up data from the REST service: an initial data set for a user and the home banner.
 * Both methods follow the same steps. They check connectivity, build the Retrofit service, enqueue
 * an asynchronous call and turn the reply into one onSuccess or onError on the caller's
 * ICallbackRequest. They differ only in how the request is keyed. getInitialData sends the user id
 * in a parameter map, while getHomeBanner sends the mobile token and device id from the stored
 * token model.
 */
package br.com.melmera.socarrao.rest.webservice

import android.content.Context
import android.util.Log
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

class SplashWebClient {

    /**
     * Requests the initial data for userId. Unlike the other requests here, it sends no token,
     * only the id map.
     */
    fun getInitialData(context: Context, userId: Int, callback: ICallbackRequest<DataResponse>) {
        try {

            //Make sure device has internet connection
            if (!NetworkUtil.hasInternetConnection(context)) {
                // With no connection the method returns right after reporting the localized error,
                // so no call is enqueued.
                callback.onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)
            // The map holds a single entry under "id". For example, userId 42 gives {id=42}, which
            // is also what the log line prints.
            val param = HashMap<String, Int>()
            param["id"] = userId

            Log.i(javaClass.getSimpleName(), "Params: $param")

            val call = service?.getInitialData(param)
            call?.enqueue(object : Callback<DataResponse> {
                override fun onResponse(call: Call<DataResponse>, response: Response<DataResponse>) {
                    if (response.isSuccessful) {
                        val responseModel = response.body()
                        if (responseModel != null) {
                            // Success needs both status true and a positive cod. A parsed body
                            // that fails either check hands its own msg to onError.
                            if (responseModel.status && responseModel.cod > 0)
                                callback.onSuccess(responseModel)
                            else
                                callback.onError(responseModel.msg)
                        } else {
                            // A 2xx reply whose body is null gets the generic processing-error
                            // message.
                            callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                        }
                    } else {
                        // Non-2xx replies are reported with the message MapErrorBody extracts from
                        // the error body.
                        val errorMsg = MapErrorBody.getMessageFromErrorBody(context, response.errorBody())
                        callback.onError(errorMsg)
                    }
                }

                override fun onFailure(call: Call<DataResponse>, t: Throwable) {
                    t.printStackTrace()
                    // The throwable is printed and recorded in Crashlytics before the user-facing
                    // message is chosen.
                    FirebaseCrashlytics.getInstance().recordException(t)
                    var msgError = context.getString(R.string.rest_msg_error_call_service)
                    // A SocketTimeoutException replaces the generic call-service message with the
                    // timeout message.
                    if(t is SocketTimeoutException)
                        msgError = context.getString(R.string.rest_msg_error_timeout_connection)

                    callback.onError(msgError)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            // Exceptions thrown while building the request reach the caller after being printed,
            // and the callback is not invoked for them.
            throw e
        }
    }

    /**
     * Fetches the home banner. It takes no id and sends only the credentials from the stored token
     * model.
     */
    fun getHomeBanner(context: Context, callback: ICallbackRequest<DataResponse>) {
        try {

            //Make sure device has internet connection
            if (!NetworkUtil.hasInternetConnection(context)) {
                callback.onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)
            val tokenModel = App.getTokenModel(context)

            val call = service?.getHomeBanner(tokenModel.mobileToken, tokenModel.deviceId)
            call?.enqueue(object : Callback<DataResponse> {
                override fun onResponse(call: Call<DataResponse>, response: Response<DataResponse>) {
                    if (response.isSuccessful) {
                        val responseModel = response.body()
                        if (responseModel != null) {
                            // Same acceptance rule as the initial data: status must be true and
                            // cod greater than zero, otherwise the body's msg goes to onError.
                            if (responseModel.status && responseModel.cod > 0)
                                callback.onSuccess(responseModel)
                            else
                                callback.onError(responseModel.msg)
                        } else {
                            callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                        }
                    } else {
                        val errorMsg = MapErrorBody.getMessageFromErrorBody(context, response.errorBody())
                        callback.onError(errorMsg)
                    }
                }

                override fun onFailure(call: Call<DataResponse>, t: Throwable) {
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)
                    var msgError = context.getString(R.string.rest_msg_error_call_service)
                    // Timeouts get a dedicated message, and every other failure uses the generic
                    // call-service message.
                    if(t is SocketTimeoutException)
                        msgError = context.getString(R.string.rest_msg_error_timeout_connection)

                    callback.onError(msgError)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            // Setup exceptions are rethrown after printing rather than turned into an onError
            // call.
            throw e
        }
    }

}
