/*
 * Fetches vehicle data from the service: autocomplete suggestions for typed text, a filtered
 * vehicle search, and a single vehicle by id. Each method creates the Retrofit service, reads the
 * stored token model from App, enqueues one call and maps the result onto an ICallbackRequest.
 * Non-2xx bodies are turned into messages by MapErrorBody. The search also flags each returned
 * vehicle as a favorite or not from LocalFavoriteDao, and it sends timeouts to a separate
 * onTimeout function. Only the search and the by-id lookup check connectivity before calling.
 */
package br.com.melmera.socarrao.rest.webservice

import android.content.Context
import android.util.Log

import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalFavoriteDao
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.entity.response.DataResponseAutocomplete
import br.com.melmera.socarrao.rest.retrofit.IRetrofitServiceApi
import br.com.melmera.socarrao.rest.retrofit.MapErrorBody
import br.com.melmera.socarrao.rest.retrofit.ServiceGenerator
import br.com.melmera.socarrao.utils.NetworkUtil

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VehicleWebClient {

    /**
     * Sends the typed text as the "q" query entry, with the mobile token and device id passed as
     * separate arguments.
     */
    fun getSearchVehicleAutocomplete(context: Context, searchText: String, callback: ICallbackRequest<DataResponseAutocomplete>) {
        try {
            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            val params = hashMapOf(
                "q" to searchText
            )

            // The whole map is logged here, so the typed search text appears in the log.
            Log.i(javaClass.simpleName, "Params: $params")

            val token = App.getTokenModel(context)
            val call = service?.getSearchVehicleAutocomplete(token.mobileToken, token.deviceId, params)
            call?.enqueue(object : Callback<DataResponseAutocomplete> {
                override fun onResponse(call: Call<DataResponseAutocomplete>, response: Response<DataResponseAutocomplete>) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // Success needs only status to be true, and cod is not checked. A
                            // false status yields the generic processing message rather than a
                            // message from the server.
                            if (it.status) {
                                callback.onSuccess(it)
                            } else {
                                callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                            }
                        } ?: callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                    } else {
                        val errorMsg = MapErrorBody.getMessageFromErrorBody(context, response.errorBody())
                        callback.onError(errorMsg)
                    }
                }

                override fun onFailure(call: Call<DataResponseAutocomplete>, t: Throwable) {
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)
                    // Every failure, timeouts included, maps to the same call-service message.
                    callback.onError(context.getString(R.string.rest_msg_error_call_service))
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Timeouts are reported through onTimeout rather than callback.onError, so the caller can
     * treat a slow server differently from other errors. Every other outcome goes to callback.
     */
    fun getSearchVehicles(context: Context, vehicleSearchFilter: VehicleSearchFilter, callback: ICallbackRequest<DataResponse>, onTimeout: (msg: String) -> Unit) {
        try {

            if (!NetworkUtil.hasInternetConnection(context)) {
                val errorMessage = context.getString(R.string.msg_error_internet_connection)
                callback.onError(errorMessage)
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            val token = App.getTokenModel(context)
            // The filter builds the whole request URL from its own fields and the token. The URL
            // is built once for this log line and again for the call below.
            Log.d(context.javaClass.simpleName, "URL Busca: ${vehicleSearchFilter.getSearchUrlWithParams(token)}")


            val call = service?.getSearchVehicles(vehicleSearchFilter.getSearchUrlWithParams(token))
            call?.enqueue(object : Callback<DataResponse> {
                override fun onResponse(call: Call<DataResponse>, response: Response<DataResponse>) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // Only cod > 0 decides success here, and status is not read. For
                            // example, cod 0 sends the server's msg to onError.
                            if (it.cod > 0) {

                                // Each vehicle's isFavorite flag is set from the local favorites
                                // store before onSuccess, so the caller receives an already
                                // flagged list. A null vehicleList skips this step.
                                it.vehicleList?.forEach { v ->
                                    v.isFavorite = LocalFavoriteDao.containsFavorite(context, v.vehicleId)
                                }

                                callback.onSuccess(it)
                            } else {
                                callback.onError(it.msg)
                            }
                        } ?: callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                    } else {
                        val errorMsg = MapErrorBody.getMessageFromErrorBody(context, response.errorBody())
                        callback.onError(errorMsg)
                    }
                }

                override fun onFailure(call: Call<DataResponse>, t: Throwable) {
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)

                    // This generic message is used only in the non-timeout branch below.
                    val errorMessage = context.getString(R.string.rest_msg_error_call_service)
                    // Timeouts go to onTimeout instead of the error callback
                    if (t is SocketTimeoutException) {
                        onTimeout.invoke(context.getString(R.string.rest_msg_error_timeout_connection))
                    } else {
                        callback.onError(errorMessage)
                    }
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Looks up one vehicle by id. The mobile token and device id from the stored token model go
     * along as separate arguments.
     */
    fun getVehicleById(context: Context, vehicleId: Int, callback: ICallbackRequest<DataResponse>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                val errorMessage = context.getString(R.string.msg_error_internet_connection)
                callback.onError(errorMessage)
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            val token = App.getTokenModel(context)
            val call = service?.getVehicleById(token.mobileToken, token.deviceId, vehicleId)
            call?.enqueue(object : Callback<DataResponse> {
                override fun onResponse(call: Call<DataResponse>, response: Response<DataResponse>) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // As in the search, only cod > 0 is required. No favorite flag is set
                            // on this result.
                            if (it.cod > 0) {
                                callback.onSuccess(it)
                            } else {
                                callback.onError(it.msg)
                            }
                        } ?: callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                    } else {
                        val errorMsg = MapErrorBody.getMessageFromErrorBody(context, response.errorBody())
                        callback.onError(errorMsg)
                    }
                }

                override fun onFailure(call: Call<DataResponse>, t: Throwable) {
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)

                    var errorMessage = context.getString(R.string.rest_msg_error_call_service)
                    // Unlike getSearchVehicles, a timeout here reaches the caller through onError,
                    // carrying the timeout message.
                    if (t is SocketTimeoutException) {
                        errorMessage = context.getString(R.string.rest_msg_error_timeout_connection)
                    }

                    callback.onError(errorMessage)
                }
            })

        } catch (e: Exception) {
            // Setup exceptions are printed and rethrown to the caller.
            e.printStackTrace()
            throw e
        }
    }
}
