/*
 * Removes an ad by sending the RemoveAdRequest to VehicleApi.removeAd, together with fixed
 * application and retailer key strings. A 2xx reply becomes success with its Unit body, and other
 * statuses and thrown exceptions become error Resources.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import android.content.Context
import br.com.melmera.socarrao.advertisement.newAd.model.RemoveAdRequest
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import br.com.melmera.socarrao.config.retrofit.Resource

class RemoveAdUseCaseImpl(
    val context: Context,
    val service: VehicleApi,
) : RemoveAdUseCase() {

    override suspend fun execute(params: RemoveAdRequest): Resource<Unit> {
        return try {
            val applicationKey = "YOUR_APPLICATION_KEY"
            val retailerKey = "YOUR_RETAILER_KEY"
            // The two keys come before the request body here, unlike leadRevenda, where the id
            // comes first.
            val response = service.removeAd(
                applicationKey,
                retailerKey,
                params
            )
            if (response.isSuccessful) {
                val dados = response.body()
                Resource.success(dados)
            } else {
                Resource.error(Exception(response.message()))
            }
        } catch (e: Exception) {
            Resource.error(e)
        }
    }

}
