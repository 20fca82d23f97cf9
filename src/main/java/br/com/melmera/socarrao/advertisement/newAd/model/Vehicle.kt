/*
 * Holds the details of a vehicle advertisement as nullable, mutable fields in a Serializable data
 * class, with veiculoId read and written by Gson under a different JSON key. selectToVehicle fills
 * most fields from a form selection model and the locally stored user, and turns the chosen
 * accessories into their ids.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

import android.content.Context

import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.Accessory

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Vehicle(
        var userId: Int? = null,
        var vehicleId: Int? = null,
        var advertisementId: Int? = null,
        var category: Int? = null,
        var brandId: Int? = null,
        var brandName: String? = null,
        var modelId: Int? = null,
        var versionId: Int? = null,
        var manufactureYear: Int? = null,
        var modelYear: Int? = null,
        var plate: String? = null,
        var fuelId: Int? = null,
        var gearId: Int? = null,
        var accessories: List<Int> ?=null,
        var colorId: Int? = null,
        var doorId: Int? = null,
        var seatsId: Int? = null,
        var regionId: Int? = null,
        var cityId: Int? = null,
        var price: Double? = null,
        var km: Int? = null,
        var accountId: Int? = null,
        var planId: Int? = null,
        var advertisement: Advertisement? = null,
        var description: String? = null,
        @SerializedName("veiculo_id")
        var veiculoId: Int? = null,
        var isEdition: Boolean? = null,
        var photos:List<String> ?=null
): Serializable{

    /**
     * Each call overwrites every field it maps; a null model sets them all to null and accessories
     * to an empty list, while price, description, photos and the other ids keep their values.
     */
    fun selectToVehicle(model: AdvertsModelsSelects?, context: Context){
        // With no stored user, userId becomes null, replacing any earlier value.
        val user = LocalUserDao.getUser(context)

        userId = user?.userId
        brandName = model?.brand?.value?.name
        // Category takes the selected entry's value field rather than its id, unlike the other
        // selections.
        category = model?.category?.value?.value
        brandId = model?.brand?.value?.id
        modelId = model?.model?.value?.id
        versionId = model?.version?.value?.id
        manufactureYear = model?.yearFabrication?.value
        modelYear = model?.yearModel?.value
        plate = model?.plate?.value
        fuelId = model?.fuel?.value?.id
        gearId = model?.gear?.value?.id
        colorId = model?.color?.value?.id
        doorId = model?.door?.value?.id
        seatsId = model?.seat?.value?.id
        regionId = model?.region?.value?.id
        cityId = model?.city?.value?.id
        km = model?.mileage?.value
        accessories = gerIdAccessories(model?.accessoryList?.value)
    }

    /**
     * Keeps input order and duplicates, and returns an empty list, never null, for null input;
     * accessories with ids 3 and 7 give [3, 7].
     */
    private fun gerIdAccessories(value: List<Accessory>?) : List<Int> {

        val list:MutableList<Int> = mutableListOf()
        value?.forEach {
            list.add(it.id)
        }

        return list
    }

}
