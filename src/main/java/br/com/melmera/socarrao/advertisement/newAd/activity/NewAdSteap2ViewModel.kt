/*
 * Keeps the vehicle for the second ad step, first loaded from a locally stored holder, and runs
 * two server calls: a lookup by the vehicle's version id and the vehicle creation. Both suspend
 * calls show `loading` as VISIBLE before the work and GONE after it, and publish results through
 * LiveData.
 */
package br.com.melmera.socarrao.advertisement.newAd.activity

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.melmera.socarrao.advertisement.newAd.interactor.FipUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.VehicleUseCase
import br.com.melmera.socarrao.advertisement.newAd.model.FipReponse
import br.com.melmera.socarrao.advertisement.newAd.model.Vehicle
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import br.com.melmera.socarrao.dao.LocalUserDao

class NewAdSteap2ViewModel(
    private val context: Context,
    private val fipUseCase: FipUseCase,
    private val vehicleUseCase: VehicleUseCase
) : ViewModel() {

    var vehicle: MutableLiveData<Resource<Vehicle>> = MutableLiveData()
    var fipModelReponse: MutableLiveData<Resource<FipReponse?>> = MutableLiveData()

    val loading: MutableLiveData<Int> = MutableLiveData()

    init {
        // postValue applies this on the main thread later, so `vehicle.value` may still be null
        // right after construction.
        vehicle.postValue(Resource.cache(LocalAdvertisementDao.getVehicleHolder(context)))
    }

    suspend fun getFipByModel() {
        loading()
        // With no vehicle or no version id, null is posted instead of a lookup result.
        vehicle.value?.data?.versionId?.let {
            fipModelReponse.postValue(fipUseCase.execute(it))
        } ?: fipModelReponse.postValue(null)
        hideLoading()
    }

    private fun loading() {
        loading.value = View.VISIBLE
    }

    private fun hideLoading() {
        loading.value = View.GONE
    }

    fun saveVehicleModel(context: Context) {
        LocalAdvertisementDao.setVehicleHolder(context, vehicle.value?.data)
    }

    suspend fun createVehicleInServer(
        descripton: String?,
        price: Double
    ) {
        loading()
        vehicle.value?.data?.let { vehicle ->

            vehicle.description = descripton
            vehicle.price = price
            vehicle.planId = LocalAdvertisementDao.getPlainHolder(context)?.id
            vehicle.accountId = LocalUserDao.getUser(context)?.userId
            // The qualified name is needed because the lambda parameter `vehicle` hides this
            // LiveData field.
            this@NewAdSteap2ViewModel.vehicle.postValue(vehicleUseCase.execute(vehicle))
        } ?: vehicle.postValue(Resource.cache(LocalAdvertisementDao.getVehicleHolder(context)))
        hideLoading()
    }

    /**
     * A missing plan or price gives false, since null never equals 0.0.
     */
    fun isPlanRevenda(): Boolean = LocalAdvertisementDao.getPlainHolder(context)?.price?.toDouble() == 0.0

    /**
     * A null edition flag counts as false.
     */
    fun isEdition(): Boolean = LocalAdvertisementDao.getVehicleHolder(context).isEdition ?: false

}
