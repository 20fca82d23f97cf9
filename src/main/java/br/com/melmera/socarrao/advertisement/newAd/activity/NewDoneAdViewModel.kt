/*
 * Loads the cached vehicle on creation, sends a lead for its id through leadRevenda and reports
 * whether the stored plan is free.
 */
package br.com.melmera.socarrao.advertisement.newAd.activity

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.melmera.socarrao.advertisement.newAd.interactor.LeadRevenda
import br.com.melmera.socarrao.advertisement.newAd.model.Vehicle
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.dao.LocalAdvertisementDao

class NewDoneAdViewModel(val context: Context, val leadRevenda: LeadRevenda) : ViewModel() {

    val lead = MutableLiveData<Resource<Unit>>()
    var vehicle: MutableLiveData<Resource<Vehicle>> = MutableLiveData()

    init {
        vehicle.postValue(Resource.cache(LocalAdvertisementDao.getVehicleHolder(context)))
    }

    suspend fun sendLead(){
        // Nothing is sent while the vehicle or its id is null. Otherwise loading is posted before
        // the use case result.
        vehicle.value?.data?.vehicleId?.let {
            lead.postValue(Resource.loading())
            lead.postValue(leadRevenda.execute(it))
        }

    }

    fun isPlanRevenda(): Boolean{
        // True only when the stored plan price is exactly 0.0. A missing plan or price compares as
        // null and gives false.
        return LocalAdvertisementDao.getPlainHolder(context)?.price?.toDouble() == 0.0
    }

}
