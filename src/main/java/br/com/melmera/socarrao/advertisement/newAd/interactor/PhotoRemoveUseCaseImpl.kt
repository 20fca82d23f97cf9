/*
 * Removes an ad photo by posting the PhotoRemoved payload to VehicleApi.postRemovePhoto,
 * authenticated with the mobile token and device id from App.getTokenModel. The Retrofit response
 * is then mapped into a Resource.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import android.content.Context
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.advertisement.newAd.model.PhotoRemoved
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.entity.response.DataResponse

class PhotoRemoveUseCaseImpl(
    val context: Context,
    val service: VehicleApi,
) : PhotoRemoveUseCase() {

    override suspend fun execute(params: PhotoRemoved): Resource<DataResponse> {
        return try {
            val tokenModel = App.getTokenModel(context)

            val response = service.postRemovePhoto(
                tokenModel.mobileToken,
                tokenModel.deviceId,
                params
            )

            if (response.isSuccessful) {
                // body() is nullable in Retrofit, so a successful reply with no body reaches
                // Resource.success as null.
                val dados = response.body()
                Resource.success(dados)
            } else {
                Resource.error(Exception(response.message()))
            }

        } catch (oApiErrorException: Exception) {
            // Failures from getTokenModel or the network call, such as I/O errors, come back as an
            // error Resource instead of propagating.
            Resource.error(oApiErrorException)
        }
    }
}
