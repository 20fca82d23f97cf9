/*
 * Uploads an ad photo by posting the SendPhoto payload to VehicleApi.postUploadPhoto,
 * authenticated with the mobile token and device id from App.getTokenModel. A 2xx reply becomes
 * success with its body, and other statuses and exceptions become error Resources.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import android.content.Context
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.advertisement.newAd.model.SendPhoto
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.entity.response.DataResponse

class PhotoUseCaseImpl(
    val context: Context,
    val service: VehicleApi,
) : PhotoUseCase() {

    override suspend fun execute(params: SendPhoto): Resource<DataResponse> {
        return try {
            val tokenModel = App.getTokenModel(context)

            val response = service.postUploadPhoto(
                tokenModel.mobileToken,
                tokenModel.deviceId,
                params
            )

            if (response.isSuccessful) {
                val dados = response.body()
                Resource.success(dados)
            } else {
                // Only the HTTP status message is kept here; the error body of the reply is not
                // read.
                Resource.error(Exception(response.message()))
            }

        } catch (oApiErrorException: Exception) {
            // Also catches exceptions thrown by getTokenModel before any request is made.
            Resource.error(oApiErrorException)
        }
    }
}
