/*
 * Fetches the ad list for an integer parameter from VehicleApi and wraps the outcome in a
 * Resource. A thrown call, a non-success HTTP status or a failure while mapping each becomes
 * Resource.error, so no exception leaves execute. On success, each VehicleResponse whose adAny is
 * not a list gets its ad field filled through a Gson round trip.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import android.content.Context
import br.com.melmera.socarrao.advertisement.newAd.model.AdResponseList
import br.com.melmera.socarrao.advertisement.newAd.model.VehicleResponse
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import br.com.melmera.socarrao.config.retrofit.Resource
import com.google.gson.Gson

class AdsListUseCaseImpl(
    val context: Context,
    val service: VehicleApi
) : AdsListUseCase() {
    /**
     * A null body yields success with an empty list, not an error.
     */
    override suspend fun execute(params: Int): Resource<List<VehicleResponse>> {
        val response = try {
            service.getListAds(params, "YOUR_API_KEY", "YOUR_APP_ID")
        } catch (e: Exception) {
            val result = Resource.error<List<VehicleResponse>>(e)
            return result
        }

        return try {
            if (response.isSuccessful) {
                var list: MutableList<VehicleResponse> = mutableListOf()
                response.body()?.apply {
                    val list1 = mutableListOf<VehicleResponse>()
                    data?.forEach {
                        // A single ad arrives as a generic object; convert it to the typed model
                        if (it.adAny !is MutableList<*>) {
                            // Serializing the generic object to JSON and parsing it back turns it
                            // into an AdResponseList. Items whose adAny is a list are added with
                            // ad left untouched.
                            val string = Gson().toJson(it.adAny)
                            it.ad = Gson().fromJson(string, AdResponseList::class.java)

                        }
                        list1.add(it)
                    }

                    list = list1
                }

                val result = Resource.success(list)
                result
            } else {
                val result = Resource.error<List<VehicleResponse>>(Exception(response.message()))
                result
            }
        } catch (e: Exception) {
            val result = Resource.error<List<VehicleResponse>>(e)
            result
        }


    }
}
