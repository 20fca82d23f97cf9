/*
 * Deletes one ad for the locally stored user by sending that user's id and the ad id to
 * VehicleApi, and reports the outcome as a Resource.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import android.content.Context
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.dao.LocalUserDao

class DeleteAdUseCaseImpl(
    val context: Context,
    val service: VehicleApi
) : DeleteAdUseCase() {
    override suspend fun execute(params: Int): Resource<Unit> {
        val response = try {
            // Without a stored user id the method returns an error before any request is made.
            // This return leaves execute, not just the try block.
            val idUser = LocalUserDao.getUser(context)?.user?.id
                ?: return Resource.error(Exception("IdUser empty"))

            service.deleteAd(idUser, params, "YOUR_API_KEY", "YOUR_APP_ID")
        } catch (e: Exception) {
            val result = Resource.error<Unit>(e)
            return result
        }

        return try {
            if (response.isSuccessful) {
                // Success carries whatever body was parsed, which may be null.
                val result = Resource.success(response.body())
                result
            } else {
                val result = Resource.error<Unit>(Exception(response.message()))
                result
            }
        } catch (e: Exception) {
            val result = Resource.error<Unit>(e)
            result
        }
    }
}
