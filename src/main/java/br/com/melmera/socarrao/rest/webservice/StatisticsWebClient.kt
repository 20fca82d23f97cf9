/*
 * Reports a user interaction, such as viewing a reseller's stock or a vehicle's phone, to the REST
 * service as a statistic. The StatisticType annotation limits the Int argument to nine constants
 * when lint checks callers. getSendStatistic maps the chosen constant to an action string, puts
 * the positive reseller and vehicle ids into a parameter map and enqueues the call with the stored
 * token credentials. The reply becomes one onSuccess or onError on the caller's ICallbackRequest.
 */
package br.com.melmera.socarrao.rest.webservice

import android.content.Context
import android.util.Log
import androidx.annotation.IntDef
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

class StatisticsWebClient {

    /**
     * This source-retention IntDef only lets lint flag arguments outside the listed constants. It
     * adds nothing at run time, so any Int still compiles and reaches the method.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        StatisticType.RESELLER_SEE_STOCK, StatisticType.RESELLER_SEE_PHONE,
        StatisticType.RESELLER_CONTACT_EMAIL, StatisticType.RESELLER_CONTACT_PHONE,
        StatisticType.VEHICLE_SEE_DETAILS, StatisticType.VEHICLE_SEE_PHONE,
        StatisticType.MIXED_VEHICLE_CLICK_DETAILS, StatisticType.MIXED_RESELLER_SEE_MAP,
        StatisticType.RESELLER_SEE_FINANCING)
    annotation class StatisticType {
        companion object {
            const val RESELLER_SEE_STOCK = 1
            const val RESELLER_SEE_PHONE = 2
            const val RESELLER_CONTACT_EMAIL = 3
            const val RESELLER_CONTACT_PHONE = 4
            const val VEHICLE_SEE_DETAILS = 5
            const val VEHICLE_SEE_PHONE = 6
            const val MIXED_RESELLER_SEE_MAP = 7
            const val MIXED_VEHICLE_CLICK_DETAILS = 8
            const val RESELLER_SEE_FINANCING = 9
        }
    }

    /**
     * Sends one statistic event. Pass 0, or any non-positive value, for an id that does not apply
     * to the event.
     */
    fun getSendStatistic(context: Context, @StatisticType statisticType:Int, resellerId: Int,
                         vehicleId: Int, callback: ICallbackRequest<DataResponse>) {
        try {

            //Make sure device has internet connection
            if (!NetworkUtil.hasInternetConnection(context)) {
                // With no connection, the event is not sent and the caller only receives the
                // localized connection error.
                callback.onError(context.getString(R.string.msg_error_internet_connection))
                return
            }

            val service = ServiceGenerator.createService(context, IRetrofitServiceApi::class.java)

            // The when has no else branch, so a value outside the nine constants leaves action as
            // the empty string, and the request is still sent.
            var action = ""
            when (statisticType) {
                StatisticType.RESELLER_CONTACT_EMAIL -> action = "revenda_contatoEmail"
                StatisticType.RESELLER_CONTACT_PHONE -> action = "revenda_contatoTel"
                StatisticType.RESELLER_SEE_PHONE -> action = "revenda_verTelefone"
                StatisticType.RESELLER_SEE_STOCK -> action = "revenda_verEstoque"
                StatisticType.VEHICLE_SEE_DETAILS -> action = "veiculo_verDetalhes"
                StatisticType.VEHICLE_SEE_PHONE -> action = "veiculo_verTelefone"
                StatisticType.MIXED_RESELLER_SEE_MAP -> action = "revenda_verMapa"
                StatisticType.MIXED_VEHICLE_CLICK_DETAILS -> action = "veiculo_cliqueDetalhes"
                StatisticType.RESELLER_SEE_FINANCING -> action = "veiculo_cliqueFinanciamento"
            }

            // Only positive ids are added. For example, resellerId 12 and vehicleId 0 give
            // {revenda_id=12}, and two non-positive ids give an empty map.
            val param = HashMap<String, Int>()
            if(resellerId > 0) {
                param["revenda_id"] = resellerId
            }
            if(vehicleId > 0) {
                param["veiculo_id"] = vehicleId
            }

            Log.i(javaClass.getSimpleName(), "Params: $param")

            val tokenModel = App.getTokenModel(context)

            // The action, the token, the device id and the id map are passed together to the
            // service call.
            val call = service?.getSendStatistic(action,
                tokenModel.mobileToken, tokenModel.deviceId, param)
            call?.enqueue(object : Callback<DataResponse> {
                override fun onResponse(call: Call<DataResponse>, response: Response<DataResponse>) {
                    if (response.isSuccessful) {
                        val responseModel = response.body()
                        if (responseModel != null) {
                            // The event counts as sent only when status is true and cod is above
                            // zero. Otherwise the body's msg is reported as the error.
                            if (responseModel.status && responseModel.cod > 0)
                                callback.onSuccess(responseModel)
                            else
                                callback.onError(responseModel.msg)
                        } else {
                            // A 2xx reply without a body gets the generic processing-error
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
                    FirebaseCrashlytics.getInstance().recordException(t)
                    var msgError = context.getString(R.string.rest_msg_error_call_service)
                    // A SocketTimeoutException gets the timeout message, and any other throwable
                    // keeps the generic call-service message.
                    if(t is SocketTimeoutException)
                        msgError = context.getString(R.string.rest_msg_error_timeout_connection)

                    callback.onError(msgError)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            // Exceptions thrown while building the request propagate to the caller after printing,
            // not through the callback.
            throw e
        }
    }

}
