/*
 * Fetches the list of ad plans from VehicleApi.getPlains using a fixed application key, then
 * reorders it before returning it as a Resource. Non-2xx replies and thrown exceptions become
 * error Resources.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import android.content.Context
import br.com.melmera.socarrao.advertisement.newAd.model.PlainAd
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import br.com.melmera.socarrao.config.retrofit.Resource

class PlanUseCaseImpl(
    val context: Context,
    val service: VehicleApi,
) : PlanUseCase() {

    override suspend fun execute(params: Unit): Resource<List<PlainAd>> {
        return try {
            val applicationKey = "YOUR_PLANS_APPLICATION_KEY"
            val response = service.getPlains(applicationKey)

            if (response.isSuccessful) {
                var response = response.body()?.reversed()
                val ordereList = arrayListOf<PlainAd>()
                // Reversed plans, with the first one moved to the end
                response?.let {
                    // Worked example: body [A,B,C,D] reversed is [D,C,B,A]; appending its first
                    // item gives [D,C,B,A,D], and removeAt(0) leaves [C,B,A,D].
                    ordereList.addAll(it)
                    // An empty list makes first() throw NoSuchElementException, which the catch
                    // turns into an error, while a null body skips this block and returns an empty
                    // success list.
                    ordereList.add(it.first())
                    ordereList.removeAt(0)
                }
                Resource.success(ordereList.toList())
            } else {
                Resource.error(Exception(response.message()))
            }
        } catch (oApiErrorException: Exception) {
            Resource.error(oApiErrorException)
        }
    }

}
