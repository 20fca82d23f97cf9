/*
 * Sends a user's contact message to the server in the background and reports the result through an
 * ICallbackRequest. The one method checks connectivity, builds the service through
 * ServiceGenerator, attaches the mobile token and device id from App.getTokenModel, and enqueues
 * the call; each response or failure then ends in one onSuccess or onError call.
 */
package br.com.melmera.socarrao.rest.webservice

import android.content.Context

import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Message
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

class ContactWebClient {

    /**
     * Returns before the request completes; the outcome reaches callback later, once Retrofit
     * finishes the enqueued call.
     */
    fun postSendContactMessage(context: Context, message: Message,
                               callback: ICallbackRequest<DataResponse>) {
        try {
            // Obter acesso a internet //
            if (!NetworkUtil.hasInternetConnection(context)) {
                // Caso não exista acesso a internet, avisa ao usuário //
                val errorMessage = context.getString(R.string.msg_error_internet_connection)
                // Without a connection no request is built, and onError is called synchronously
                // before this method returns.
                callback.onError(errorMessage)
                return
            }

            // Obtem uma instância do Retrofit para manipulação do código //
            val api = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            // Obter os dados do usuário //
            val tokenModel = App.getTokenModel(context)

            // Montar e fazer a requisição ao servidor //
            val request = api?.postSendContactMessage(tokenModel.mobileToken,
                    tokenModel.deviceId, message)
            request?.enqueue(object : Callback<DataResponse> {
                override fun onResponse(call: Call<DataResponse>, response: Response<DataResponse>) {
                    if (response.isSuccessful) {
                        val data = response.body()
                        if (data != null) {
                            // A 2xx body counts as success only when status is true and cod is
                            // positive; for example, status true with cod 0 goes to onError with
                            // the server's msg.
                            if (data.status && data.cod > 0)
                                callback.onSuccess(data)
                            else
                                callback.onError(data.msg)
                        } else {
                            // A successful HTTP code with no body is reported with a generic
                            // processing message.
                            val errorMessage = context.getString(R.string.rest_msg_error_proccess_return)
                            callback.onError(errorMessage)
                        }
                    } else {
                        var errorBody = response.errorBody()
                        // For non-2xx responses, MapErrorBody builds the text from the raw error
                        // body.
                        val errorMessage: String = MapErrorBody.getMessageFromErrorBody(context, errorBody)
                        callback.onError(errorMessage)
                    }
                }

                override fun onFailure(call: Call<DataResponse>, t: Throwable) {
                    t.printStackTrace()
                    // Transport failures are printed and recorded to Crashlytics before the user
                    // sees a message.
                    FirebaseCrashlytics.getInstance().recordException(t)

                    var errorMessage = context.getString(R.string.rest_msg_error_call_service)
                    // Timeouts get their own message; any other failure keeps the generic
                    // call-service text.
                    if (t is SocketTimeoutException) {
                        errorMessage = context.getString(R.string.rest_msg_error_timeout_connection)
                    }
                    callback.onError(errorMessage)
                }
            })

        } catch (e: Exception) {
            // Exceptions thrown while setting up the request are printed and rethrown, so the
            // caller must handle them; errors after enqueue arrive only through callback.
            e.printStackTrace()
            throw e
        }
    }

}
