/*
 * Holds the vehicle data returned by a plate lookup and copies it into the advert form's select
 * fields. The one method reads the nullable vehicle and writes each value it has into the matching
 * field of the AdvertsModelsSelects held by the given MutableLiveData. Fields whose source data is
 * missing keep their current value.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

import androidx.lifecycle.MutableLiveData

import br.com.melmera.socarrao.entity.Brand
import br.com.melmera.socarrao.entity.Color
import br.com.melmera.socarrao.entity.Fuel
import br.com.melmera.socarrao.entity.Model
import br.com.melmera.socarrao.entity.Vehicle

/**
 * Objeto que representa os dados do veículo consultados pela placa
 */
class PlateResponse {

    var vehicle: VehiclePlate? = null

    /**
     * Every assignment goes through fieldsSelect.value, so if that LiveData holds no value,
     * nothing is written. Each target is set only when every id and name it needs is non-null, and
     * the !! calls inside the blocks rely on those checks.
     */
    fun toMapFiledsSelect(fieldsSelect: MutableLiveData<AdvertsModelsSelects>) {
        vehicle?.category?.categoryId?.let { id ->
            fieldsSelect.value?.category?.value =
                    Vehicle.Category.fromInt(
                        vehicle?.category?.categoryId!!
                    )
        }

        if (vehicle?.model?.brandId != null && vehicle?.model?.name != null) {
            fieldsSelect.value?.brand?.value =
                Brand(
                    vehicle?.model?.brandId!!,
                    vehicle?.model?.name
                )
        }

        if (vehicle?.model?.modelId != null && vehicle?.model?.name != null && vehicle?.model?.brandId != null) {
            fieldsSelect.value?.model?.value =
                Model(
                    vehicle?.model?.modelId!!,
                    vehicle?.model?.name!!,
                    vehicle?.model?.brandId.toString()
                )
        }

        if (vehicle?.color?.colorId != null && vehicle?.color?.name != null) {
            fieldsSelect.value?.color?.value =
                    Color(
                        vehicle?.color?.colorId!!,
                        vehicle?.color?.name!!
                    )
        }

        if (vehicle?.color?.colorId != null && vehicle?.color?.name != null) {
            fieldsSelect.value?.color?.value =
                    Color(
                        vehicle?.color?.colorId!!,
                        vehicle?.color?.name!!
                    )
        }

        if (vehicle?.fuelType?.fuelId != null && vehicle?.fuelType?.name != null) {
            fieldsSelect.value?.fuel?.value =
                    Fuel(
                        vehicle?.fuelType?.fuelId!!,
                        vehicle?.fuelType?.name!!
                    )
        }

        // The year strings are parsed with toInt, which throws NumberFormatException for
        // non-numeric text such as "20a9". An empty string is skipped by the isNotEmpty check.
        if (vehicle?.manufactureYear != null && vehicle?.manufactureYear?.isNotEmpty() == true) {
            fieldsSelect.value?.yearFabrication?.value = vehicle?.manufactureYear?.toInt()
        }

        if (vehicle?.modelYear != null && vehicle?.modelYear?.isNotEmpty() == true) {
            fieldsSelect.value?.yearModel?.value = vehicle?.modelYear?.toInt()
        }
    }
}
