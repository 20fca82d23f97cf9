/*
 * Fetches the accessory groups from VehicleApi and wraps the outcome in a Resource. Thrown
 * exceptions and unsuccessful responses both come back as error results. On success, each non-null
 * category list gets a synthetic "complete" accessory at index 0 before the body is returned.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import android.content.Context

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.advertisement.newAd.model.AccessoryGroup
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.entity.Accessory

class AccessoryUseCaseImpl(val context: Context,
                           val service: VehicleApi): AccessoryUseCase() {


    override suspend fun execute(params: Unit): Resource<AccessoryGroup> {
        // An exception during the call returns an error at once, before any response is inspected.
        val request = try {

            service.getAccessoryListNew("YOUR_API_TOKEN", "YOUR_CLIENT_TOKEN")
        } catch (e: Exception){
            return Resource.error(error = e)
        }

        return try {
            with(request){
                if (isSuccessful){
                    // A null body still yields success with null data. Null lists are skipped
                    // through the safe calls, and non-null lists must be mutable for add to work.
                    Resource.success(request.body()?.also {
                        it.carAccessory?.add(0,addCompleteValue())
                        it.motorcycleAccessory?.add(0,addCompleteValue())
                        it.truckAccessory?.add(0,addCompleteValue())
                        it.nauticalAccessory?.add(0,addCompleteValue())}
                    )
                }else
                    Resource.error(error = Exception(request.message()))
            }
        } catch (e: Exception){
            return Resource.error(error = e)
        }


    }

    /**
     * A new instance is built on each call, so the four lists never share one object; it has a
     * fixed id of 19 and a name taken from string resources.
     */
    private fun addCompleteValue(): Accessory {

        return Accessory().apply {
            this.id = 19
            this.name = context.getString(R.string.label_complete)
            this.isComplete = true
        }
    }
}
