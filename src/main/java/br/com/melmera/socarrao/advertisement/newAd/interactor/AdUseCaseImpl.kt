/*
 * Creates an advertisement through VehicleApi and picks the endpoint from the locally stored plan.
 * A stored plan priced at zero sends only the inner advertisement to the resale endpoint, keyed by
 * vehicle id. Any other plan sends the whole AdvertisementSend to the regular endpoint. Exceptions
 * from the plan lookup, the call or the response handling come back as error Resources.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import android.content.Context

import br.com.melmera.socarrao.advertisement.newAd.model.AdResponse
import br.com.melmera.socarrao.advertisement.newAd.model.AdvertisementSend
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.dao.LocalAdvertisementDao

class AdUseCaseImpl(
    val service: VehicleApi,
    val context: Context
) : AdUseCase() {


    override suspend fun execute(params: AdvertisementSend): Resource<AdResponse> {
        // The plan is read before any request, so an unparsable stored price becomes an error and
        // nothing is sent.
        val planRevenda = try {
            isPlanRevenda()
        } catch (e: Exception) {
            return Resource.error(error = e)
        }

        if (planRevenda) {
            // A missing vehicle or vehicleId makes the !! throw, which the catch below returns as
            // an error.
            val request = try {
                service.createAdRevenda(
                    params.advertisement.vehicle?.vehicleId!!,
                    "YOUR_API_TOKEN",
                    "YOUR_CLIENT_TOKEN",
                    params.advertisement
                )
            } catch (e: Exception) {
                return Resource.error(error = e)
            }

            return try {
                // On success the resale body is ignored and an AdResponse built with null is
                // returned, so callers get no server data on this path.
                if (request.isSuccessful) {
                    request.body() as Unit?
                    Resource.success(AdResponse(null))
                }
                else
                    Resource.error(error = Exception("tste"))
            } catch (e: Exception) {
                return Resource.error(error = e)
            }
        }
        else {
            val request = try {
                service.createAd("YOUR_API_TOKEN", "YOUR_CLIENT_TOKEN", params)
            } catch (e: Exception) {
                return Resource.error(error = e)
            }

            return try {
                if (request.isSuccessful)
                    Resource.success(request.body())
                else
                    Resource.error(error = Exception(request.message()))
            } catch (e: Exception) {
                return Resource.error(error = e)
            }
        }
    }

    /**
     * For example, a stored price of "0.00" parses to 0.0 and gives true, while "50.00" gives
     * false. No stored plan or a null price gives null, which is not equal to 0.0, so the regular
     * endpoint is used.
     */
    fun isPlanRevenda(): Boolean {
        return LocalAdvertisementDao.getPlainHolder(pContext = context)?.price?.toDouble() == 0.0
    }
}
