/*
 * Loads city data through two endpoints, using the same flow as the other web clients:
 * connectivity check, ServiceGenerator service, enqueue, and results delivered only through
 * ICallbackRequest<DataResponse>. The two methods differ in authentication and in what counts as
 * success. getCitiesAll passes a fixed full address, sends no token and accepts any reply with a
 * non-empty city list. getCitiesByRegion sends the token pair and requires both status and a
 * positive cod.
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

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CityWebClient {

    /**
     * Returns every city. The complete address, query string included, is handed straight to the
     * service method, and neither mobileToken nor deviceId is sent.
     */
    fun getCitiesAll(context: Context, callback: ICallbackRequest<DataResponse>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                val msg: String = context.getString(R.string.msg_error_internet_connection)
                callback.onError(msg)
                return
            }
            // Retrofit Service
            val service: IRetrofitServiceApi? = ServiceGenerator.createService(
                context, IRetrofitServiceApi::class.java
            )

            // Retorno
            val call: Call<DataResponse>? =
                service?.getCitiesAll("https://lapi.autoapp.example/v2/vehicle/data?blocks=cities")

            call?.enqueue(object : Callback<DataResponse> {
                override fun onResponse(
                    call: Call<DataResponse>,
                    response: Response<DataResponse>
                ) {
                    var msg: String?
                    if (response.isSuccessful) {
                        val dataResponse: DataResponse? = response.body()
                        if (dataResponse != null) {
                            // OK
                            if (dataResponse.citiesList?.isNotEmpty() == true) {
                                // Success here depends on the list, not on cod. A null citiesList
                                // and an empty one both fail the == true test and go to onError
                                // with the body's msg.
                                callback.onSuccess(dataResponse)
                            }
                            // Error
                            else {
                                msg = dataResponse.msg
                                callback.onError(msg)
                            }
                        } else {
                            // Response null
                            msg =
                                context.getString(R.string.rest_msg_error_proccess_return)
                            callback.onError(msg)
                        }
                    } else {
                        // Error Response
                        val errorBody: ResponseBody? = response.errorBody()
                        // For a non-2xx status, the message comes from the error body through
                        // MapErrorBody, as in the chat client.
                        msg = MapErrorBody.getMessageFromErrorBody(
                            context,
                            errorBody
                        )
                        callback.onError(msg)
                    }
                }

                override fun onFailure(call: Call<DataResponse>, t: Throwable) {
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)

                    // A timeout gets its own string, and every other failure gets the generic
                    // call-service text after being recorded in Crashlytics.
                    var msg = context.getString(R.string.rest_msg_error_call_service)
                    if (t is SocketTimeoutException) {
                        msg =
                            context.getString(R.string.rest_msg_error_timeout_connection)
                    }
                    callback.onError(msg)
                }
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Only exceptions raised before enqueue reach this catch, where they are printed and
            // rethrown to the caller.
            throw ex
        }
    }

    /**
     * Fetches the cities of one region, with regionId passed as its own argument rather than
     * inside a string map.
     */
    fun getCitiesByRegion(context: Context, regionId: Int, callback: ICallbackRequest<DataResponse>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                val msg: String = context.getString(R.string.msg_error_internet_connection)
                callback.onError(msg)
                return
            }
            // Retrofit Service
            val service: IRetrofitServiceApi? = ServiceGenerator.createService(
                context, IRetrofitServiceApi::class.java
            )
            // Retorno
            val tokenModel = App.getTokenModel(context)
            // The token pair from App.getTokenModel is sent with this request, unlike
            // getCitiesAll.
            val call: Call<DataResponse>? = service?.getCitiesByRegion(
                tokenModel.mobileToken,
                tokenModel.deviceId, regionId
            )

            call?.enqueue(object : Callback<DataResponse> {
                override fun onResponse(
                    call: Call<DataResponse>,
                    response: Response<DataResponse>
                ) {
                    var msg: String?
                    if (response.isSuccessful) {
                        val dataResponse: DataResponse? = response.body()
                        if (dataResponse != null) {
                            // OK
                            if (dataResponse.status && dataResponse.cod > 0) {
                                // Both conditions must hold. For example, status true with cod 0,
                                // or cod 1 with status false, is reported through onError with the
                                // body's msg.
                                callback.onSuccess(dataResponse)
                            }
                            // Error
                            else {
                                msg = dataResponse.msg
                                callback.onError(msg)
                            }
                        } else {
                            // Response null
                            msg =
                                context.getString(R.string.rest_msg_error_proccess_return)
                            callback.onError(msg)
                        }
                    } else {
                        // Error Response
                        val errorBody: ResponseBody? = response.errorBody()
                        msg = MapErrorBody.getMessageFromErrorBody(
                            context,
                            errorBody
                        )
                        callback.onError(msg)
                    }
                }

                override fun onFailure(call: Call<DataResponse>, t: Throwable) {
                    t.printStackTrace()
                    // A failure before any response arrives is recorded in Crashlytics, then
                    // turned into a timeout or generic message for onError.
                    FirebaseCrashlytics.getInstance().recordException(t)

                    var msg = context.getString(R.string.rest_msg_error_call_service)
                    if (t is SocketTimeoutException) {
                        msg =
                            context.getString(R.string.rest_msg_error_timeout_connection)
                    }
                    callback.onError(msg)
                }
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
            throw ex
        }
    }

}
