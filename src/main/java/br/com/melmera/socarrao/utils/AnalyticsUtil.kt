/*
 * Sends one lead statistic, made of a type plus reseller and vehicle ids, through
 * StatisticsWebClient and only logs the outcome, so the caller gets nothing back.
 */
package br.com.melmera.socarrao.utils

import android.content.Context
import android.util.Log
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.StatisticsWebClient

object AnalyticsUtil {

    fun sendStatisticLead(context: Context, statisticType: Int, resellerId: Int, vehicleId: Int) {
        try {
            // Both branches only log together with the statistic type, so a failed send is neither
            // retried nor reported to the caller.
            val callback = object : ICallbackRequest<DataResponse> {
                override fun onSuccess(response: DataResponse) {
                    Log.d(javaClass.simpleName, "onSuccess: $statisticType - ${response.msg}")
                }

                override fun onError(message: String) {
                    Log.d(javaClass.simpleName, "onError: $statisticType - $message")
                }
            }

            StatisticsWebClient().getSendStatistic(
                context,
                statisticType,
                resellerId,
                vehicleId,
                callback
            )
        } catch (e: Exception) {
            // Catches only exceptions thrown while building or starting the request; results
            // passed later to the callback are handled by the branches above.
            e.printStackTrace()
        }
    }

}
