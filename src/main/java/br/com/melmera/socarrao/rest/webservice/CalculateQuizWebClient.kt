/*
 * Submits a quiz calculation for a vehicle and a person's lead details, and returns the QuizResult
 * through an ICallbackRequest. After a connectivity check, the arguments are packed into a flat
 * map of string form fields. The stored TokenModel supplies two token values, and then the
 * Retrofit call is enqueued. The response is a DataResponseGeneric envelope. The HTTP status must
 * be 2xx, the envelope's success flag must be true and its data must be non-null before onSuccess
 * is called; every other branch ends in onError.
 */
package br.com.melmera.socarrao.rest.webservice

import android.content.Context
import android.util.Log

import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.QuizResult
import br.com.melmera.socarrao.entity.TokenModel
import br.com.melmera.socarrao.entity.response.DataResponseGeneric
import br.com.melmera.socarrao.rest.retrofit.IRetrofitServiceApi
import br.com.melmera.socarrao.rest.retrofit.MapErrorBody
import br.com.melmera.socarrao.rest.retrofit.ServiceGenerator
import br.com.melmera.socarrao.utils.NetworkUtil

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CalculateQuizWebClient {

    /**
     * paymentEntry and paymentParts are sent as given, without parsing. reload becomes the
     * recalculate field as "true" or "false" through toString.
     */
    fun postCalculate(context: Context,
                              username : String,
                              vehicleId : String,
                              email: String,
                              cpf: String,
                              phone : String,
                              paymentEntry : String,
                              paymentParts: String,
                              reload : Boolean,
                              callback: ICallbackRequest<QuizResult>) {
        try {
            if (!NetworkUtil.hasInternetConnection(context)) {
                callback.onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            val service : IRetrofitServiceApi? = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            // Keys use bracket notation such as leadData[data][referrer], so the nested lead
            // structure travels as flat string pairs. is_safra and both android origin fields are
            // fixed values, not taken from the arguments.
            val parameters = HashMap<String, String>()
            parameters["vehicle_id"] = vehicleId
            parameters["name"] = username
            parameters["email"] = email
            parameters["cpf"] = cpf
            parameters["phone"] = phone
            parameters["is_safra"] = "false"
            parameters["payment_entry"] = paymentEntry
            parameters["payment_parts"] = paymentParts
            parameters["recalculate"] = reload.toString()
            parameters["leadData[data][campaignName]"] = ""
            parameters["leadData[data][campaignMedium]"] = ""
            parameters["leadData[data][referrer]"] = ""
            parameters["leadData[data][extra]"] = ""
            parameters["leadData[origin]"] = "android"
            parameters["leadData[data][campaignSource]"] = "android"

            Log.i(context.javaClass.simpleName, "Params: $parameters")


            // mobileToken and then deviceId are passed, in that order, ahead of the form map.
            val tokenModel : TokenModel = App.getTokenModel(context)
            val call = service?.postCaculateGuiz(tokenModel.mobileToken, tokenModel.deviceId, parameters)
            call?.enqueue(object : Callback<DataResponseGeneric<QuizResult>?> {
                override fun onResponse(call: Call<DataResponseGeneric<QuizResult>?>, response: Response<DataResponseGeneric<QuizResult>?>) {
                    if (response.isSuccessful) {

                        val resultRaw : DataResponseGeneric<QuizResult>? = response.body()
                        if (resultRaw != null) {
                            // A 2xx body whose success flag is false is reported with a fixed
                            // literal message, not a string resource, so it is not localized.
                            if (resultRaw.success) {
                                val result : QuizResult? = resultRaw.data
                                // When data is null, onError is called with the processing error text.
                                if (result != null) {
                                    callback.onSuccess(result)
                                } else {
                                    callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                                }
                            } else {
                                callback.onError("Erro ao converter objeto ")
                            }

                        } else {
                            callback.onError(context.getString(R.string.rest_msg_error_proccess_return))
                        }
                    } else {
                        // Non-2xx error bodies are turned into a message by
                        // getMessageFromErrorBodyLabi rather than getMessageFromErrorBody.
                        val message: String = MapErrorBody.getMessageFromErrorBodyLabi(context, response.errorBody())
                        callback.onError(message)
                    }
                }

                // The failure mapping prints the throwable, records it in Crashlytics and chooses
                // the timeout text for SocketTimeoutException or the call-service text otherwise.
                override fun onFailure(call: Call<DataResponseGeneric<QuizResult>?>, t: Throwable) {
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
