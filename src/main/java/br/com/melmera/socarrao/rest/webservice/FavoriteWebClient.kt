/*
 * Runs the favorites requests against the server: fetching a page of a user's favorite list, and
 * adding a vehicle to or removing one from a user's favorites. Each of the three methods follows
 * the same path: check connectivity, build the service through ServiceGenerator, read the mobile
 * token and device id from App.getTokenModel, enqueue the call, and turn the outcome into one
 * onSuccess or onError on the caller's ICallbackRequest. The list call is typed on DataResponse,
 * while add and remove use DataResponseFavorite. All three accept a body only when status is true
 * and cod is above zero.
 */
package br.com.melmera.socarrao.rest.webservice

import android.content.Context

import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.entity.response.DataResponseFavorite
import br.com.melmera.socarrao.rest.retrofit.IRetrofitServiceApi
import br.com.melmera.socarrao.rest.retrofit.MapErrorBody
import br.com.melmera.socarrao.rest.retrofit.ServiceGenerator
import br.com.melmera.socarrao.utils.NetworkUtil

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavoriteWebClient {

    /**
     * Asks for one page of userId's favorites; page is passed through unchanged, so its numbering
     * follows the server's rules.
     */
    fun getFavoriteList(context: Context, userId: Int, page: Int,
                        callback: ICallbackRequest<DataResponse>) {
        try {
            // Obter acesso a internet //
            if (!NetworkUtil.hasInternetConnection(context)) {
                // Caso não exista acesso a internet, avisa ao usuário //
                val errorMessage = context.getString(R.string.msg_error_internet_connection)
                // The no-connection error is delivered synchronously, before any request is built,
                // and the method returns without calling the server.
                callback.onError(errorMessage)
                return
            }

            // Obtem uma instância do Retrofit para manipulação do código //
            val api = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            // Obter os dados do usuário //
            val tokenModel = App.getTokenModel(context)

            // Montar e fazer a requisição ao servidor //
            val request = api?.getFavoriteList(tokenModel.mobileToken, tokenModel.deviceId,
                userId, page)
            // The request runs asynchronously, so this method returns before onResponse or
            // onFailure fires.
            request?.enqueue(object : Callback<DataResponse> {
                override fun onResponse(call: Call<DataResponse>, response: Response<DataResponse>) {
                    if (response.isSuccessful) {
                        val data = response.body()
                        if (data != null) {
                            // Success needs both flags: a body with status false, or with status
                            // true but cod 0 or below, is reported through onError with its msg.
                            if (data.status && data.cod > 0)
                                callback.onSuccess(data)
                            else
                                callback.onError(data.msg)
                        } else {
                            // An HTTP success without a body becomes the generic processing error,
                            // so a null never reaches onSuccess.
                            val errorMessage = context.getString(R.string.rest_msg_error_proccess_return)
                            callback.onError(errorMessage)
                        }
                    } else {
                        var errorBody = response.errorBody()
                        // MapErrorBody turns non-2xx statuses into text from the error body.
                        val errorMessage: String = MapErrorBody.getMessageFromErrorBody(context, errorBody)
                        callback.onError(errorMessage)
                    }
                }

                override fun onFailure(call: Call<DataResponse>, t: Throwable) {
                    t.printStackTrace()
                    // Network-level failures are printed to the stack trace and recorded in
                    // Crashlytics; the user only sees a short message.
                    FirebaseCrashlytics.getInstance().recordException(t)

                    var errorMessage = context.getString(R.string.rest_msg_error_call_service)
                    // A SocketTimeoutException swaps the generic call-service text for the timeout
                    // text; any other Throwable keeps the generic one.
                    if (t is SocketTimeoutException) {
                        errorMessage = context.getString(R.string.rest_msg_error_timeout_connection)
                    }
                    callback.onError(errorMessage)
                }
            })

        } catch (e: Exception) {
            // Only failures raised while checking, building or enqueuing reach here; they are
            // printed and rethrown to the caller, while later errors come through callback.
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Adds vehicleId to userId's favorites. The response type is DataResponseFavorite rather than
     * the list's DataResponse, so callers of this method and of the remove method share one
     * callback type.
     */
    fun postAddFavorite(context: Context, vehicleId: Int, userId: Int,
                        callback: ICallbackRequest<DataResponseFavorite>) {
        try {
            // Obter acesso a internet //
            if (!NetworkUtil.hasInternetConnection(context)) {
                // Caso não exista acesso a internet, avisa ao usuário //
                val errorMessage = context.getString(R.string.msg_error_internet_connection)
                callback.onError(errorMessage)
                return
            }

            // Obtem uma instância do Retrofit para manipulação do código //
            val api = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            // Obter os dados do usuário //
            val tokenModel = App.getTokenModel(context)
            // Arguments go to the service in the order token, device id, vehicle id, user id;
            // swapping the two Int ids would still compile but target the wrong records.
            val request = api?.postAddFavorite(tokenModel.mobileToken, tokenModel.deviceId, vehicleId, userId)
            request?.enqueue(object : Callback<DataResponseFavorite> {
                override fun onResponse(call: Call<DataResponseFavorite>,
                                        response: Response<DataResponseFavorite>) {
                    if (response.isSuccessful) {
                        val data = response.body()
                        if (data != null) {
                            // Same acceptance rule as the list call: status true and cod above
                            // zero.
                            if (data.status && data.cod > 0)
                                callback.onSuccess(data)
                            else
                                callback.onError(data.msg)
                        } else {
                            val errorMessage = context.getString(R.string.rest_msg_error_proccess_return)
                            callback.onError(errorMessage)
                        }
                    } else {
                        var errorBody = response.errorBody()
                        val errorMessage: String = MapErrorBody.getMessageFromErrorBody(context, errorBody)
                        callback.onError(errorMessage)
                    }
                }

                override fun onFailure(call: Call<DataResponseFavorite>, t: Throwable) {
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)

                    var errorMessage = context.getString(R.string.rest_msg_error_call_service)
                    if (t is SocketTimeoutException) {
                        errorMessage = context.getString(R.string.rest_msg_error_timeout_connection)
                    }
                    callback.onError(errorMessage)
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
            // Setup exceptions are printed and rethrown, as in the other methods.
            throw e
        }
    }

    /**
     * Removes vehicleId from userId's favorites, with the same checks, headers and result handling
     * as postAddFavorite.
     */
    fun postRemoveFavorite(context: Context, vehicleId: Int, userId: Int,
                        callback: ICallbackRequest<DataResponseFavorite>) {
        try {
            // Obter acesso a internet //
            if (!NetworkUtil.hasInternetConnection(context)) {
                // Caso não exista acesso a internet, avisa ao usuário //
                val errorMessage = context.getString(R.string.msg_error_internet_connection)
                callback.onError(errorMessage)
                return
            }

            // Obtem uma instância do Retrofit para manipulação do código //
            val api = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            // Obter os dados do usuário //
            val tokenModel = App.getTokenModel(context)
            val request = api?.postRemoveFavorite(tokenModel.mobileToken, tokenModel.deviceId,
                vehicleId, userId)
            request?.enqueue(object : Callback<DataResponseFavorite> {
                override fun onResponse(call: Call<DataResponseFavorite>,
                                        response: Response<DataResponseFavorite>) {
                    if (response.isSuccessful) {
                        val data = response.body()
                        if (data != null) {
                            // A refused removal, with status false or cod not above zero, reaches
                            // onError carrying the server's msg.
                            if (data.status && data.cod > 0)
                                callback.onSuccess(data)
                            else
                                callback.onError(data.msg)
                        } else {
                            val errorMessage = context.getString(R.string.rest_msg_error_proccess_return)
                            callback.onError(errorMessage)
                        }
                    } else {
                        var errorBody = response.errorBody()
                        val errorMessage: String = MapErrorBody.getMessageFromErrorBody(context, errorBody)
                        callback.onError(errorMessage)
                    }
                }

                override fun onFailure(call: Call<DataResponseFavorite>, t: Throwable) {
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)

                    var errorMessage = context.getString(R.string.rest_msg_error_call_service)
                    if (t is SocketTimeoutException) {
                        errorMessage = context.getString(R.string.rest_msg_error_timeout_connection)
                    }
                    // Each failure leads to exactly one onError call, with either the timeout text
                    // or the generic text.
                    callback.onError(errorMessage)
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

}
