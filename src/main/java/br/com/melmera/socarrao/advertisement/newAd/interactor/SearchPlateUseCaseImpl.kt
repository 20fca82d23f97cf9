/*
 * Looks up vehicle data for the plate string passed as params through VehicleApi.searchPlate,
 * sending a fixed string literal as the second argument, and wraps the result in a Resource.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.advertisement.newAd.model.PlateResponse
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import br.com.melmera.socarrao.config.retrofit.Resource

class SearchPlateUseCaseImpl(
    val service: VehicleApi
) : SearchPlateUseCase() {

    override suspend fun execute( params: String): Resource<PlateResponse> {

        return try {

            val response = service.searchPlate(params, "c2l0ZTpzaXRl")
            if (response.isSuccessful) {
                val plate = response.body()
                // A successful status with an empty body still counts as success, and then carries
                // a null plate.
                Resource.success(plate)
            } else {
                Resource.error(Exception(response.message()))
            }
        } catch (e: Exception) {
            // Network and parsing exceptions come back as Resource.error, so callers of execute
            // never see a throw from here.
            Resource.error(e)
        }
    }

}
