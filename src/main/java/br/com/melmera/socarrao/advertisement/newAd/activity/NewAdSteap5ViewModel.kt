/*
 * Holds one screen's state. The cached vehicle and the selected plan are read from
 * LocalAdvertisementDao at creation, and the plan price seeds the price LiveData. applyCupon
 * fetches a coupon through cuponUseCase and lowers price by a fixed value or a percentage,
 * switching loading between View.VISIBLE and View.GONE around the call. sendAdService posts the
 * result from adUseCase. updatePlan re-reads the plan when an existing vehicle is edited.
 */
package br.com.melmera.socarrao.advertisement.newAd.activity

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.melmera.socarrao.advertisement.newAd.interactor.AdUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.CuponUseCase
import br.com.melmera.socarrao.advertisement.newAd.model.AdResponse
import br.com.melmera.socarrao.advertisement.newAd.model.AdvertisementSend
import br.com.melmera.socarrao.advertisement.newAd.model.CupomModel
import br.com.melmera.socarrao.advertisement.newAd.model.PlainAd
import br.com.melmera.socarrao.advertisement.newAd.model.Vehicle
import br.com.melmera.socarrao.advertisement.newAd.model.VehicleResponse
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.dao.LocalAdvertisementDao

class NewAdSteap5ViewModel(val adUseCase: AdUseCase, val cuponUseCase: CuponUseCase, val context: Context) : ViewModel() {

    var vehicle: MutableLiveData<Resource<Vehicle>> = MutableLiveData()
    var cupon: MutableLiveData<CupomModel> = MutableLiveData()
    var adUse: MutableLiveData<Resource<AdResponse>> = MutableLiveData()

    var planSelect = MutableLiveData<PlainAd>()
    var price = MutableLiveData<Double>()
    val loading = MutableLiveData<Int>()


    init {
        vehicle.postValue(Resource.cache(LocalAdvertisementDao.getVehicleHolder(context)))
        planSelect.value = LocalAdvertisementDao.getPlainHolder(context)
        price.value = planSelect.value?.price?.toDouble()
        loading.value = View.GONE
    }

    suspend fun sendAdService(adPost: AdvertisementSend) {
        adUse.postValue(adUseCase.execute(adPost))
    }

    suspend fun applyCupon(cupon: String) {
        loading()
        // Price is reset to the plan price before each coupon, so coupons applied one after
        // another never stack.
        price.value = planSelect.value?.price?.toDouble()
        val cuponData = cuponUseCase.execute(cupon)
        applyCuponLogic(cuponData.data)
        hideLoading()
    }

    private fun applyCuponLogic(data: CupomModel?) {
        data?.let {

            when(it.type){
                "VALUE" -> {
                    // A fixed discount larger than the price floors it at 0.0. For example, price
                    // 50 with discount 80 gives 0.0, and with discount 30 gives 20.
                    if(it.discount > price.value!!){
                        price.value =  0.0
                    }else{
                        price.value =  (price.value!! - it.discount)
                    }
                }
                "PERCENT" -> {
                    // Percent discount: price 200 with discount 15 becomes 200 - 200 * 0.15 = 170.
                    // Any other type string leaves price unchanged, but the coupon is still
                    // published below.
                    price.value = (price.value!! - (price.value!! * (it.discount/100.00)))
                }
            }
            cupon.value = it
        }
    }

    private fun loading() {
        loading.value = View.VISIBLE
    }

    private fun hideLoading() {
        loading.value = View.GONE
    }

    /**
     * Copies the edited vehicle's id into the cached vehicle, marks it as an edition and reloads
     * plan and price from local storage.
     */
    fun updatePlan(mVehicleEditing: VehicleResponse) {
        vehicle.value?.data?.vehicleId = mVehicleEditing.vehicleId
        planSelect.value = LocalAdvertisementDao.getPlainHolder(context)
        price.value = LocalAdvertisementDao.getPlainHolder(context)?.price?.toDouble()
        vehicle.value?.data?.isEdition = true
    }


}
