/*
 * Fetches the models belonging to a brand and hands the list to an ICallbackRequest. Like the
 * other web clients, it checks connectivity, builds the service through ServiceGenerator and
 * enqueues the call. Unlike them, it sends fixed key and token strings instead of the user's
 * token, and it counts any non-null list body as success, with no status or cod check.
 */
package br.com.melmera.socarrao.rest.webservice

import android.content.Context

import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Model
import br.com.melmera.socarrao.rest.retrofit.IRetrofitServiceApi
import br.com.melmera.socarrao.rest.retrofit.MapErrorBody
import br.com.melmera.socarrao.rest.retrofit.ServiceGenerator
import br.com.melmera.socarrao.utils.NetworkUtil

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ModelWebClient {

    /**
     * Returns before the call completes; the list, possibly empty, comes later through callback.
     */
    fun getModelListByBrand(context: Context, brandId: Int,
                                 callback: ICallbackRequest<List<Model>>) {
        try {
            // Obter acesso a internet //
            if (!NetworkUtil.hasInternetConnection(context)) {
                // Caso não exista acesso a internet, avisa ao usuário //
                val errorMessage = context.getString(R.string.msg_error_internet_connection)
                // No connection means an immediate onError and no request.
                callback.onError(errorMessage)
                return
            }

            // Obtem uma instância do Retrofit para manipulação do código //
            val api = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            // Obter os dados do usuário //
            App.getTokenModel(context)

            // Montar e fazer a requisição ao servidor //
            val request = api?.getModelList(brandId, "API_KEY_PLACEHOLDER",
                "API_TOKEN_PLACEHOLDER")
            request?.enqueue(object : Callback<List<Model>> {
                override fun onResponse(call: Call<List<Model>>,
                                        response: Response<List<Model>>) {
                    if (response.isSuccessful) {
                        val data = response.body()
                        if (data != null) {
                            // An empty list is still passed to onSuccess; only a missing body is
                            // treated as an error.
                            callback.onSuccess(data)
                        } else {
                            val errorMessage = context.getString(R.string.rest_msg_error_proccess_return)
                            callback.onError(errorMessage)
                        }
                    } else {
                        val errorBody = response.errorBody()
                        // MapErrorBody describes non-2xx responses from the error body.
                        val errorMessage: String = MapErrorBody.getMessageFromErrorBody(context, errorBody)
                        callback.onError(errorMessage)
                    }
                }

                override fun onFailure(call: Call<List<Model>>, t: Throwable) {
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)

                    var errorMessage = context.getString(R.string.rest_msg_error_call_service)
                    // Timeouts get their own text; other failures use the generic call-service
                    // message, after Crashlytics has recorded them.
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
