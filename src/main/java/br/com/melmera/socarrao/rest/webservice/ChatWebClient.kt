/*
 * Wraps three chat endpoints (room list, message list and message send) in one flow: check
 * connectivity, build a Retrofit service through ServiceGenerator, put the arguments into a string
 * map, attach mobileToken and deviceId from App.getTokenModel, and enqueue the call. Each result
 * reaches the caller only through the ICallbackRequest, never as a return value. onSuccess
 * receives the parsed DataResponseChat when the body's cod is above zero, and onError receives a
 * message in every other case. No state is kept between calls, so the methods can run in any
 * order, and the callbacks use the passed Context to read message strings.
 */
package br.com.melmera.socarrao.rest.webservice

import android.content.Context
import android.util.Log

import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.ChatMessage
import br.com.melmera.socarrao.entity.response.DataResponseChat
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

class ChatWebClient {

    /**
     * Requests one page of chat rooms filtered by status, with page size and image size passed
     * through as given.
     */
    fun getChatRoomList(
        context: Context, userId: Int, perPage: Int, page: Int,
        imageSize: String, status: Int,
        callback: ICallbackRequest<DataResponseChat>
    ) {
        try {
            // The offline check ends the method early: onError runs synchronously with the
            // connectivity message, and no service or request is built.
            if (!NetworkUtil.hasInternetConnection(context)) {
                val msg: String = context.getString(R.string.msg_error_internet_connection)
                callback.onError(msg)
                return
            }
            // Retrofit Service
            val service: IRetrofitServiceApi? = ServiceGenerator.createService(
                context,
                IRetrofitServiceApi::class.java
            )

            // Log Request
            val msg = HashMap<String, String>()
            // Every value travels as a string, and "" + converts each Int. For example, userId 12,
            // perPage 20 and page 3 become "12", "20" and "3". The same map is both logged and
            // passed as the request parameters.
            msg["usuario_id"] = "" + (userId)
            msg["por-pagina"] = "" + (perPage)
            msg["pagina"] = "" + (page)
            msg["img-size"] = imageSize.toString()
            msg["chat_status"] = "" + (status)
            Log.i(javaClass.simpleName, "Params: $msg")

            // Retorno
            val tokenModel = App.getTokenModel(context)
            // If createService returns null, the ?. chain leaves call null, so nothing is enqueued
            // and the callback is never invoked.
            val call: Call<DataResponseChat>? = service?.getChatRoomList(
                tokenModel.mobileToken,
                tokenModel.deviceId, msg
            )

            // enqueue returns at once, and onResponse or onFailure runs later, outside the
            // surrounding try. Exceptions thrown inside them are not caught by the catch below.
            call?.enqueue(object : Callback<DataResponseChat> {
                override fun onResponse(
                    call: Call<DataResponseChat>,
                    response: Response<DataResponseChat>
                ) {
                    // Each response leads to exactly one of onSuccess or onError, chosen by HTTP
                    // success, then body presence, then cod.
                    var msg: String?
                    if (response.isSuccessful) {
                        val dataResponse: DataResponseChat? = response.body()
                        if (dataResponse != null) {
                            // OK
                            if (dataResponse.cod > 0) {
                                // Success needs cod above zero. A 2xx reply with cod 0 or a
                                // negative cod takes the else branch and forwards the server's own
                                // msg instead.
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
                            // A 2xx reply whose body came back null gets the generic
                            // processing-error string rather than a server message.
                            callback.onError(msg)
                        }
                    } else {
                        // Error Response
                        val errorBody: ResponseBody? = response.errorBody()
                        // For a non-2xx status, the text shown to the user is derived from the
                        // error body by MapErrorBody, which also receives the Context.
                        msg = MapErrorBody.getMessageFromErrorBody(
                            context,
                            errorBody
                        )
                        callback.onError(msg)
                    }
                }

                override fun onFailure(call: Call<DataResponseChat>, t: Throwable) {
                    t.printStackTrace()
                    // Every transport failure is printed and recorded in Crashlytics before the
                    // caller is told.
                    FirebaseCrashlytics.getInstance().recordException(t)

                    // The generic call-service text is the default and is replaced only for
                    // SocketTimeoutException, so a timeout and, for example, a refused connection
                    // produce different messages.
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
            // Failures raised before enqueue, such as from createService or getTokenModel, are
            // printed and rethrown, so the caller gets an exception instead of an onError.
            throw ex
        }
    }

    /**
     * Fetches the messages of one conversation identified by the user, the reseller and the
     * vehicle, and passes lastMessageId through as last_state.
     */
    fun getChatMessageList(
        context: Context, userId: Int, resellerId: Int,
        vehicleId: Int, lastMessageId: Int,
        callback: ICallbackRequest<DataResponseChat>
    ) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                val msg: String = context.getString(R.string.msg_error_internet_connection)
                callback.onError(msg)
                return
            }
            // Retrofit Service
            val service: IRetrofitServiceApi? = ServiceGenerator.createService(
                context,
                IRetrofitServiceApi::class.java
            )

            // Log Request
            val msg = HashMap<String, String>()
            msg["usuario_id"] = "" + (userId)
            // userId is sent twice, as usuario_id and as id_origem, while resellerId fills
            // id_destino.
            msg["id_origem"] = "" + (userId)
            msg["id_destino"] = "" + (resellerId)
            msg["id_veiculo"] = "" + (vehicleId)
            msg["last_state"] = "" + (lastMessageId)
            Log.i(javaClass.simpleName, "Params: $msg")

            // Retorno
            val tokenModel = App.getTokenModel(context)
            // The reply goes through the same cod check as the room list, and no message content
            // is inspected. A reply with cod above zero counts as success regardless of what it
            // holds.
            val call: Call<DataResponseChat>? = service?.getChatMessageList(
                tokenModel.mobileToken,
                tokenModel.deviceId, msg
            )

            call?.enqueue(object : Callback<DataResponseChat> {
                override fun onResponse(
                    call: Call<DataResponseChat>,
                    response: Response<DataResponseChat>
                ) {
                    var msg: String?
                    if (response.isSuccessful) {
                        val dataResponse: DataResponseChat? = response.body()
                        if (dataResponse != null) {
                            // OK
                            if (dataResponse.cod > 0) {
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

                override fun onFailure(call: Call<DataResponseChat>, t: Throwable) {
                    t.printStackTrace()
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

    /**
     * Sends one ChatMessage. Only an onSuccess, meaning cod above zero, confirms that the server
     * accepted it.
     */
    fun postSendChatMessage(
        context: Context, chatMessage: ChatMessage,
        callback: ICallbackRequest<DataResponseChat>
    ) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                val msg: String = context.getString(R.string.msg_error_internet_connection)
                callback.onError(msg)
                return
            }
            // Retrofit Service
            val service: IRetrofitServiceApi? = ServiceGenerator.createService(
                context,
                IRetrofitServiceApi::class.java
            )

            // Log Request
            val msg = HashMap<String, String>()
            // The ids are converted with toString before the concatenation, while message and
            // leadData go into the map unchanged.
            msg["id_origem"] = "" + (chatMessage.userIdSender.toString())
            msg["id_destino"] = "" + (chatMessage.userRecipient.toString())
            msg["id_veiculo"] = "" + (chatMessage.vehicleId.toString())
            msg["message"] = chatMessage.message
            msg["lead_data"] = chatMessage.leadData
            Log.i(javaClass.simpleName, "Params: $msg")

            // Retorno
            val tokenModel = App.getTokenModel(context)
            // Same token pair and map as the two reads, but routed to postSendChatMessage on the
            // service interface.
            val call: Call<DataResponseChat>? = service?.postSendChatMessage(
                tokenModel.mobileToken,
                tokenModel.deviceId, msg
            )

            call?.enqueue(object : Callback<DataResponseChat> {
                override fun onResponse(
                    call: Call<DataResponseChat>,
                    response: Response<DataResponseChat>
                ) {
                    var msg: String?
                    if (response.isSuccessful) {
                        val dataResponse: DataResponseChat? = response.body()
                        if (dataResponse != null) {
                            // OK
                            if (dataResponse.cod > 0) {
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

                override fun onFailure(call: Call<DataResponseChat>, t: Throwable) {
                    t.printStackTrace()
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
