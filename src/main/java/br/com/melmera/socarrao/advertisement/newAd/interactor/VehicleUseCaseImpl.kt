/*
 * Saves a vehicle through VehicleApi, choosing updateVehicle or saveVehicle by whether
 * params.vehicleId is set. Both branches send the same two fixed string arguments. Both return the
 * input params object rather than the response body, and wrap any failure in Resource.error.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import android.content.Context

import br.com.melmera.socarrao.advertisement.newAd.model.Vehicle
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.entity.response.DataResponseGeneric

class VehicleUseCaseImpl(
    val service: VehicleApi,
    val context: Context
) : VehicleUseCase() {

    override suspend fun execute(params: Vehicle): Resource<Vehicle> {
        return try {
            // Vehicles that already have an id are updated, new ones are saved
            if (params.vehicleId != null) {
                // vehicleId is mutable (it is assigned below), so the null check does not
                // smart-cast it, and !! reads it.
                val id = params.vehicleId!!
                val response = service.updateVehicle(
                    id,
                    "YOUR_API_KEY",
                    "YOUR_APP_ID",
                    params
                )

                if (response.isSuccessful) {
                    val data = response.body()
                    // The update returns the caller's own object unchanged.
                    Resource.success(params)
                } else {
                    Resource.error(Exception(response.message()))
                }
            } else {
                val response = service.saveVehicle(
                    "YOUR_API_KEY",
                    "YOUR_APP_ID",
                    params
                )

                if (response.isSuccessful) {
                    val data = response.body()
                    // The server-assigned id and advertisement are copied onto params. For
                    // example, a new vehicle saved with a response vehicleId of 42 makes the next
                    // execute on the same object call updateVehicle(42, ...). With a null body
                    // both fields become null, so the next call saves again.
                    params.vehicleId = data?.vehicleId
                    params.advertisement = data?.advertisement
                    Resource.success(params)
                } else {
                    Resource.error(Exception(response.message()))
                }
            }
        } catch (e: Exception) {
            Resource.error(e)
        }

    }

}
