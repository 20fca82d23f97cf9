/*
 * Wraps the ticket endpoints of IRetrofitServiceApi so screens can list tickets, load a ticket's
 * messages, open a ticket, reply to one and change its status. Each method follows the same path:
 * it builds a Retrofit client through ServiceGenerator, puts the request parameters in a map,
 * reads the mobile token and device id from App.getTokenModel, and then enqueues the call
 * asynchronously. Results come back through the ICallbackRequest passed in, either as onSuccess
 * with the parsed DataResponseTicket or as onError with a display message. Exceptions raised while
 * the call is being prepared are rethrown to the caller, while network and server errors after
 * enqueue reach the callback instead.
 */
package br.com.melmera.socarrao.rest.webservice

import android.content.Context
import android.util.Base64
import android.util.Log
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Ticket
import br.com.melmera.socarrao.entity.TicketMessage
import br.com.melmera.socarrao.entity.response.DataResponseTicket
import br.com.melmera.socarrao.rest.retrofit.IRetrofitServiceApi
import br.com.melmera.socarrao.rest.retrofit.MapErrorBody
import br.com.melmera.socarrao.rest.retrofit.ServiceGenerator
import br.com.melmera.socarrao.utils.NetworkUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.SocketTimeoutException
import java.nio.charset.StandardCharsets
import retrofit2.Call
import retrofit2.Response

/**
 * Holds no state, so one instance can serve any number of requests; each call gets its own client,
 * parameter map and anonymous Retrofit callback.
 */
class TicketWebClient {

    /**
     * Fetches one page of the user's tickets, optionally filtered by status. It returns at once,
     * and the outcome arrives later through callback from one of the branches below.
     */
    @Throws(Exception::class, Throwable::class)
    fun getTicketList(context: Context,
                      userId: Int,
                      page: Int,
                      maxPerPage: Int,
                      status: Int,
                      callback: ICallbackRequest<DataResponseTicket>) {
        try {

            // Being offline is reported through the same onError path as server failures, and
            // nothing is enqueued in that case.
            if(!NetworkUtil.hasInternetConnection(context)) {
                callback.onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            // A new service is created on every call, so any configuration ServiceGenerator
            // applies is repeated for each request.
            val client = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            val params = HashMap<String, Int>()
            params["user_id"] = userId
            params["page"] = page
            params["maxPerPage"] = maxPerPage

            // Zero or a negative status means no filter: with status 0 the map holds only user_id,
            // page and maxPerPage, while status 2 also adds "status" set to 2.
            if(status > 0) {
                params["status"] = status
            }

            Log.i(javaClass.simpleName, "Params: " + params.toString())

            // The token model supplies the mobileToken and deviceId that every endpoint in this
            // class takes ahead of its parameter map.
            val tokenModel = App.getTokenModel(context)

            val response = client?.getTicketList(tokenModel.mobileToken, tokenModel.deviceId, params)

            // Retrofit's enqueue runs the request off the calling thread and returns immediately,
            // so this method finishes before any callback fires.
            response?.enqueue(object : retrofit2.Callback<DataResponseTicket> {

                // Transport-level failures with no HTTP response at all land here. The throwable
                // is printed and recorded in Crashlytics before the user sees a message.
                override fun onFailure(call: Call<DataResponseTicket>, t: Throwable) {
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)

                    var message = context.getString(R.string.rest_msg_error_call_service)

                    // A timeout gets its own message so a slow connection can be told apart from
                    // other failures; any other throwable keeps the generic call-service text.
                    if(t is SocketTimeoutException) {
                        message = context.getString(R.string.rest_msg_error_timeout_connection)
                    }

                    callback.onError(message)
                }

                // Only an HTTP 2xx status counts as isSuccessful, and even then the body's cod
                // decides the outcome.
                override fun onResponse(call: Call<DataResponseTicket>, response: Response<DataResponseTicket>) {
                    if(response.isSuccessful) {
                        val data = response.body()

                        if(data != null) {
                            // The server signals success with a positive cod: cod 1 goes to
                            // onSuccess, while cod 0 or -1 sends the server's own msg text to
                            // onError.
                            if(data.cod > 0) {
                                callback.onSuccess(data)
                            } else {
                                callback.onError(data.msg)
                            }
                        } else {
                            // A 2xx response without a body, for example a 204, leaves body() null
                            // and is reported as a processing error.
                            callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                        }
                    } else {
                        // Non-2xx responses, such as 401 or 500, have their error body turned into
                        // text by MapErrorBody, so the message depends on what the server put
                        // there.
                        val errorBody = response.errorBody()
                        val msg = MapErrorBody.getMessageFromErrorBody(context, errorBody)
                        callback.onError(msg)
                    }
                }
            })

        } catch (e: Exception) {
            // Only errors from the synchronous setup reach this handler, for example from
            // createService, building the parameters or getTokenModel. They are printed and
            // rethrown unchanged, so callers need their own try/catch around these methods.
            e.printStackTrace()
            throw e
        }
    }


    /**
     * Loads the messages of one ticket through getTicketDetails, sending the ticket id under the
     * support_id key together with user_id.
     */
    @Throws(Exception::class, Throwable::class)
    fun getTicketMessageList(context: Context,
                      userId: Int,
                      ticketId: Int,
                      callback: ICallbackRequest<DataResponseTicket>) {
        try {

            val client = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            val params = HashMap<String, Int>()
            params["user_id"] = userId
            params["support_id"] = ticketId

            Log.i(javaClass.simpleName, "Params: " + params.toString())

            val tokenModel = App.getTokenModel(context)

            val response = client?.getTicketDetails(tokenModel.mobileToken, tokenModel.deviceId, params)

            // The response handling mirrors getTicketList. A positive cod goes to onSuccess; a
            // non-positive cod, a missing body or a mapped error body goes to onError.
            response?.enqueue(object : retrofit2.Callback<DataResponseTicket> {

                override fun onFailure(call: Call<DataResponseTicket>, t: Throwable) {
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)

                    var message = context.getString(R.string.rest_msg_error_call_service)

                    if(t is SocketTimeoutException) {
                        message = context.getString(R.string.rest_msg_error_timeout_connection)
                    }

                    callback.onError(message)
                }

                override fun onResponse(call: Call<DataResponseTicket>, response: Response<DataResponseTicket>) {
                    if(response.isSuccessful) {
                        val data = response.body()

                        if(data != null) {
                            if(data.cod > 0) {
                                callback.onSuccess(data)
                            } else {
                                callback.onError(data.msg)
                            }
                        } else {
                            callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                        }
                    } else {
                        val errorBody = response.errorBody()
                        val msg = MapErrorBody.getMessageFromErrorBody(context, errorBody)
                        callback.onError(msg)
                    }
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Opens a new ticket from the given Ticket and sends every value as a string; only the message
     * is Base64-encoded, while the subject and the toString form of the priority are sent as they
     * are.
     */
    @Throws(Exception::class)
    fun postCreateTicket(context: Context,
                            userId: Int,
                            ticket: Ticket,
                            callback: ICallbackRequest<DataResponseTicket>) {
        try {

            val client = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            // A null message stops the method before anything is enqueued: the
            // NullPointerException is caught below, printed and rethrown to the caller, and the
            // callback is never called.
            val msg : String = ticket.message ?: throw NullPointerException("null cannot be cast to non-null type java.lang.String")
            // The text is encoded to UTF-8 bytes before Base64, so accented characters survive.
            // For example, "hi" becomes the bytes 0x68 0x69 and then "aGk=", followed by the line
            // break that the DEFAULT flag appends.
            val encodedMessage = Base64.encodeToString(msg.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT)

            // This map is typed String to String, unlike the integer maps of the list and status
            // calls, because it carries the encoded text; numeric values are converted with
            // toString.
            val params = HashMap<String, String>()
            params["user_id"] = userId.toString()
            params["subject"] = ticket.subject
            params["priority"] = ticket.priority.toString()
            params["message"] = encodedMessage

            Log.i(javaClass.simpleName, "Params: " + params.toString())

            val tokenModel = App.getTokenModel(context)

            val response = client?.postCreateTicket(tokenModel.mobileToken, tokenModel.deviceId, params)

            response?.enqueue(object : retrofit2.Callback<DataResponseTicket> {

                override fun onFailure(call: Call<DataResponseTicket>, t: Throwable) {
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)

                    var message = context.getString(R.string.rest_msg_error_call_service)

                    if(t is SocketTimeoutException) {
                        message = context.getString(R.string.rest_msg_error_timeout_connection)
                    }

                    callback.onError(message)
                }

                override fun onResponse(call: Call<DataResponseTicket>, response: Response<DataResponseTicket>) {
                    if(response.isSuccessful) {
                        val data = response.body()

                        if(data != null) {
                            if(data.cod > 0) {
                                callback.onSuccess(data)
                            } else {
                                callback.onError(data.msg)
                            }
                        } else {
                            callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                        }
                    } else {
                        val errorBody = response.errorBody()
                        val msg = MapErrorBody.getMessageFromErrorBody(context, errorBody)
                        callback.onError(msg)
                    }
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Adds a reply to an existing ticket; the target ticket comes from ticketMessage.ticketId
     * rather than from a separate argument.
     */
    @Throws(Exception::class, Throwable::class)
    fun postSendTicketMessage(context: Context,
                         userId: Int,
                         ticketMessage: TicketMessage,
                         callback: ICallbackRequest<DataResponseTicket>) {
        try {

            val client = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            // As in postCreateTicket, a null message throws before anything is enqueued, and the
            // exception reaches the caller, not the callback.
            val msg : String = ticketMessage.message ?: throw NullPointerException("null cannot be cast to non-null type java.lang.String")
            val encodedMessage = Base64.encodeToString(msg.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT)

            val params = HashMap<String, String>()
            // support_id carries the ticket id, the same key getTicketMessageList uses for that
            // value.
            params["support_id"] = ticketMessage.ticketId.toString()
            params["user_id"] = userId.toString()
            params["message"] = encodedMessage

            Log.i(javaClass.simpleName, "Params: " + params.toString())

            val tokenModel = App.getTokenModel(context)

            val response = client?.postSendTicketMessage(tokenModel.mobileToken, tokenModel.deviceId, params)

            response?.enqueue(object : retrofit2.Callback<DataResponseTicket> {

                override fun onFailure(call: Call<DataResponseTicket>, t: Throwable) {
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)

                    var message = context.getString(R.string.rest_msg_error_call_service)

                    if(t is SocketTimeoutException) {
                        message = context.getString(R.string.rest_msg_error_timeout_connection)
                    }

                    callback.onError(message)
                }

                override fun onResponse(call: Call<DataResponseTicket>, response: Response<DataResponseTicket>) {
                    if(response.isSuccessful) {
                        val data = response.body()

                        if(data != null) {
                            if(data.cod > 0) {
                                callback.onSuccess(data)
                            } else {
                                callback.onError(data.msg)
                            }
                        } else {
                            callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                        }
                    } else {
                        val errorBody = response.errorBody()
                        val msg = MapErrorBody.getMessageFromErrorBody(context, errorBody)
                        callback.onError(msg)
                    }
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }


    /**
     * Changes the status of one ticket. Unlike the other calls it sends no user_id, only
     * support_id and status_id, both as integers.
     */
    @Throws(Exception::class)
    fun postChangeTicketStatus(context: Context,
                                ticketId: Int,
                                statusId: Int,
                                callback: ICallbackRequest<DataResponseTicket>) {
        try {

            val client = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            val params = HashMap<String, Int>()
            params["support_id"] = ticketId
            params["status_id"] = statusId

            Log.i(javaClass.simpleName, "Params: " + params.toString())

            val tokenModel = App.getTokenModel(context)

            val response = client?.postChangeTicketStatus(tokenModel.mobileToken, tokenModel.deviceId, params)

            response?.enqueue(object : retrofit2.Callback<DataResponseTicket> {

                override fun onFailure(call: Call<DataResponseTicket>, t: Throwable) {
                    t.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(t)

                    var message = context.getString(R.string.rest_msg_error_call_service)

                    if(t is SocketTimeoutException) {
                        message = context.getString(R.string.rest_msg_error_timeout_connection)
                    }

                    callback.onError(message)
                }

                override fun onResponse(call: Call<DataResponseTicket>, response: Response<DataResponseTicket>) {
                    if(response.isSuccessful) {
                        val data = response.body()
                        // Here too the body's cod, not the HTTP status alone, decides between
                        // onSuccess and onError.
                        if(data != null) {
                            if(data.cod > 0) {
                                callback.onSuccess(data)
                            } else {
                                callback.onError(data.msg)
                            }
                        } else {
                            callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                        }
                    } else {
                        val errorBody = response.errorBody()
                        val msg = MapErrorBody.getMessageFromErrorBody(context, errorBody)
                        callback.onError(msg)
                    }
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

}
