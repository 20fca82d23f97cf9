/*
 * Holds the state of the first step of creating or editing an ad: a set of LiveData selections
 * (category, brand, model, version and other vehicle attributes), plus the loading, accessory,
 * vehicle and removal results the screen observes. The init block seeds empty selections with the
 * car category, and the clear methods reset dependent selections. searchPlate and setDataEdting
 * fill the selections from a plate lookup or an existing ad. saveVehicleModel copies them into
 * vehicle and stores it through LocalAdvertisementDao, so updateVehicleLocal must load vehicle
 * first or the copy step is skipped.
 */
package br.com.melmera.socarrao.advertisement.newAd.activity

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.melmera.socarrao.advertisement.newAd.interactor.AccessoryUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.RemoveAdUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.SearchPlateUseCase
import br.com.melmera.socarrao.advertisement.newAd.model.AccessoryGroup
import br.com.melmera.socarrao.advertisement.newAd.model.AdvertsModelsSelects
import br.com.melmera.socarrao.advertisement.newAd.model.RemoveAdRequest
import br.com.melmera.socarrao.advertisement.newAd.model.Vehicle
import br.com.melmera.socarrao.advertisement.newAd.model.VehicleResponse
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import br.com.melmera.socarrao.entity.Model
import br.com.melmera.socarrao.entity.Vehicle as VehicleEntity

class NewAdSteap1ViewModel(
    private val context: Context,
    private val searchPlateUseCase: SearchPlateUseCase,
    private val accessoryUseCase: AccessoryUseCase,
    private val removeAdUseCase: RemoveAdUseCase
) : ViewModel() {

    var fieldsSelect: MutableLiveData<AdvertsModelsSelects> = MutableLiveData()
    var accessoryGroup: MutableLiveData<Resource<AccessoryGroup>> = MutableLiveData()
    /**
     * Holds a View visibility constant, VISIBLE while a call runs and GONE otherwise, so the
     * screen can apply it directly.
     */
    val loading: MutableLiveData<Int> = MutableLiveData()
    var vehicle: MutableLiveData<Vehicle> = MutableLiveData()

    var isEdition: MutableLiveData<Boolean> = MutableLiveData()
    var isRemoved: MutableLiveData<Resource<Unit>> = MutableLiveData()

    init {
        fieldsSelect.value = AdvertsModelsSelects()
        // Starts with an empty list so clearAccessory and the screen's additions have a list to
        // work on.
        fieldsSelect.value?.accessoryList?.value = arrayListOf()
        // Posted rather than set, so the car default reaches observers on a later main-thread pass
        // instead of immediately.
        fieldsSelect.value?.category?.postValue(VehicleEntity.Category.carro)
        loading.value = View.GONE
    }

    fun onCategoryClick(category: VehicleEntity.Category) {
        fieldsSelect.value?.category?.value = category
    }

    /**
     * Each clear method resets only the fields that depend on the changed one: category clears
     * brand, model and version; brand clears model and version; model clears version.
     */
    fun clearSelectCategory() {
        fieldsSelect.value?.brand?.value = null
        fieldsSelect.value?.model?.value = null
        fieldsSelect.value?.version?.value = null
    }

    fun clearSelectBrand() {
        fieldsSelect.value?.model?.value = null
        fieldsSelect.value?.version?.value = null
    }

    fun clearSelectModel() {
        fieldsSelect.value?.version?.value = null
    }

    fun clearYearFabrication() {
        fieldsSelect.value?.yearModel?.value = null
    }

    /**
     * Empties the selected accessories; the checked ones are added back by the screen.
     */
    fun clearAccessory() {
        fieldsSelect.value?.accessoryList?.value?.clear()
    }

    /**
     * loading() and hideLoading() use setValue, so this and searchPlate must run on the main
     * thread, while the result itself is posted.
     */
    suspend fun getAllListAccessory() {
        loading()
        accessoryGroup.postValue(accessoryUseCase.invoke(Unit))
        hideLoading()
    }

    suspend fun searchPlate(text: String?) {
        loading()
        // A null text still shows and hides loading, then returns without a lookup.
        if (text == null) return hideLoading()
        val response = searchPlateUseCase.execute(text)
        // When the response has no data, the current selections are left unchanged.
        response.data?.toMapFiledsSelect(fieldsSelect)
        hideLoading()
    }

    private fun loading() {
        loading.value = View.VISIBLE
    }

    private fun hideLoading() {
        loading.value = View.GONE
    }

    fun saveVehicleModel(context: Context, mVehicleEditing: VehicleResponse?) {
        // Only null is checked, so any value in isEdition, even false, turns on edition mode.
        if (isEdition.value != null) {
            vehicle.value?.isEdition = true
            vehicle.value?.vehicleId = mVehicleEditing?.vehicleId
            vehicle.value?.price = mVehicleEditing?.price?.toDouble()
            vehicle.value?.description = mVehicleEditing?.obs
            vehicle.value?.photos = mVehicleEditing?.photos
        }
        vehicle.value?.selectToVehicle(fieldsSelect.value, context)
        LocalAdvertisementDao.setVehicleHolder(context, vehicle.value)
    }

    fun isCarOrTruck(): Boolean {
        // Compares the categories' value fields, so only car and truck return true.
        val category = fieldsSelect.value?.category?.value?.value
        return category == VehicleEntity.Category.carro.value || category == VehicleEntity.Category.caminhoes.value
    }

    fun updateVehicleLocal(context: Context) {
        vehicle.value = LocalAdvertisementDao.getVehicleHolder(context)
    }

    fun isPlanRevenda(): Boolean {
        val plain = LocalAdvertisementDao.getPlainHolder(context)
        // A missing plan or price gives null, which is not equal to 0.0, so only a price of
        // exactly zero counts.
        return plain?.price?.toDouble() == 0.0
    }

    suspend fun removeAd() {
        // If vehicle has no id, the function returns here and isRemoved stays at loading.
        isRemoved.postValue(Resource.loading())
        val idAd = vehicle.value?.vehicleId?.toInt() ?: return
        isRemoved.postValue(removeAdUseCase.execute(RemoveAdRequest(idAd)))
    }

    fun setDataEdting(mVehicle: VehicleResponse) {
        mVehicle.version?.version?.id = mVehicle.version.let { if (it != null) it.id else 0 }
        fieldsSelect.value?.category?.value =
            mVehicle.categoryId?.toInt()?.let { VehicleEntity.Category.fromInt(it) }
        fieldsSelect.value?.plate?.value = mVehicle.plate
        fieldsSelect.value?.brand?.value = mVehicle.brand
        // The version id is forced non-null, so a response without a version throws here.
        fieldsSelect.value?.model?.value =
            Model(mVehicle.version?.id!!, mVehicle.model.toString(), mVehicle.brand?.id.toString())
        fieldsSelect.value?.version?.value = mVehicle.version?.version
        fieldsSelect.value?.yearFabrication?.value = mVehicle.manufactureYear?.toInt()
        fieldsSelect.value?.yearModel?.value = mVehicle.modelYear?.toInt()
        fieldsSelect.value?.mileage?.value = mVehicle.km?.toInt()
        fieldsSelect.value?.fuel?.value = mVehicle.fuel
        fieldsSelect.value?.color?.value = mVehicle.color
        fieldsSelect.value?.region?.value = mVehicle.region
        fieldsSelect.value?.city?.value = mVehicle.city
        // toMutableList makes a new list, so clearAccessory empties the selection without touching
        // the response's list.
        fieldsSelect.value?.accessoryList?.value = mVehicle.accessory?.toMutableList()
        fieldsSelect.value?.gear?.value = mVehicle.gear
        fieldsSelect.value?.door?.value = mVehicle.door
        fieldsSelect.value?.seat?.value = mVehicle.seat
    }

}
