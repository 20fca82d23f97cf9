/*
 * Collects a vehicle's plate details in mutable fields, each null until assigned.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

class VehiclePlate {
    var category: CategoryPlate? = null
    var color: ColorPlate? = null
    var fuelType: FuelType? = null
    /**
     * Both years are kept as strings, not numbers.
     */
    var manufactureYear: String? = null
    var model: ModelPlate? = null
    var modelYear: String? = null
    var plate: String? = null
}
