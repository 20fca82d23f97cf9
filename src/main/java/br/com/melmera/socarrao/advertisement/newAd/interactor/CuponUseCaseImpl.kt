/*
 * Looks up a coupon by the given code through VehicleApi and returns only the first entry of the
 * reply's data, wrapped in a Resource. Transport failures, non-success statuses and mapping errors
 * all come back as Resource.error.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import android.content.Context
import br.com.melmera.socarrao.advertisement.newAd.model.CupomModel
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import br.com.melmera.socarrao.config.retrofit.Resource

class CuponUseCaseImpl(
    val service: VehicleApi,
    val context: Context
) : CuponUseCase() {
    override suspend fun execute(params: String?): Resource<CupomModel?> {
        val response = try {
            service.getCupon(params, "YOUR_CUPON_API_KEY")
        } catch (e: Exception) {
            val result = Resource.error<CupomModel>(e)
            return result
        }

        return try {
            if (response.isSuccessful) {
                // A null body or null data gives success holding null. An empty data list makes
                // first() throw, and the catch below turns that into an error.
                var list: CupomModel? = null
                response.body()?.apply {
                    if (this.data != null) {
                        list = this.data!!.first()
                    }
                }

                val result = Resource.success(list)
                result
            } else {
                val result = Resource.error<CupomModel>(Exception(response.message()))
                result
            }
        } catch (e: Exception) {
            val result = Resource.error<CupomModel>(e)
            result
        }
    }
}
