/*
 * Sends a lead for the given integer id to VehicleApi.leadRevenda with fixed application and
 * retailer key strings. It wraps the result in a Resource: a 2xx reply becomes success with its
 * body, any other status becomes an error carrying the HTTP message, and a thrown exception
 * becomes an error.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import android.content.Context
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import br.com.melmera.socarrao.config.retrofit.Resource

class LeadRevendaImpl(
    val context: Context,
    val service: VehicleApi,
) : LeadRevenda() {

    override suspend fun execute(params: Int): Resource<Unit> {
        return try {
            val applicationKey = "YOUR_APPLICATION_KEY"
            val retailerKey = "YOUR_RETAILER_KEY"
            val response = service.leadRevenda(
                params,
                applicationKey,
                retailerKey
            )
            if (response.isSuccessful) {
                val dados = response.body()
                Resource.success(dados)
            } else {
                Resource.error(Exception(response.message()))
            }
        } catch (e: Exception) {
            Resource.error(e)
        }
    }

}
