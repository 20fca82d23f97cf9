/*
 * Collects the ids and display objects of one vehicle advertisement as it is built or edited, in a
 * Serializable object. setData loads an existing Vehicle into it and marks it as an edition, while
 * getParamsToCreateAd and getParamsToUpdateAd turn its fields into two JSON strings under the keys
 * "anuncio" and "veiculo". Ids and their matching objects sit side by side, but both builders read
 * only the id fields, so changing an object alone never reaches the request. Every public method
 * catches any exception and prints it, so a failure leaves a partly filled holder or a map missing
 * entries instead of throwing.
 */
package br.com.melmera.socarrao.entity.holder

import android.content.Context
import android.util.Log
import br.com.melmera.socarrao.dao.LocalRegionDao
import br.com.melmera.socarrao.entity.Accessory
import br.com.melmera.socarrao.entity.Brand
import br.com.melmera.socarrao.entity.Card
import br.com.melmera.socarrao.entity.City
import br.com.melmera.socarrao.entity.Color
import br.com.melmera.socarrao.entity.Door
import br.com.melmera.socarrao.entity.EditVehicle
import br.com.melmera.socarrao.entity.Fuel
import br.com.melmera.socarrao.entity.Gear
import br.com.melmera.socarrao.entity.Model
import br.com.melmera.socarrao.entity.NewAdvertisement
import br.com.melmera.socarrao.entity.NewVehicle
import br.com.melmera.socarrao.entity.Plan
import br.com.melmera.socarrao.entity.Region
import br.com.melmera.socarrao.entity.Seat
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.entity.Version
import com.google.gson.Gson
import java.io.Serializable

class AdvertisementHolder : Serializable {

    var advertisementId: Int = 0
    var brandId: Int = 0
    var brand: Brand? = null
    var colorId: Int = 0
    var color: Color? = null
    var modelId: Int = 0
    var model: Model? = null
    var version: Version? = null
    var versionId: Int = 0
    var yearFabrication: Int = 0
    var yearModel: Int = 0
    var plate: String? = null
    var categoryId: Int = 0
    var seatId: Int = 0
    var seat: Seat? = null
    var gearId: Int = 0
    var gear: Gear? = null
    var doorId: Int = 0
    var door: Door? = null
    var fuelId: Int = 0
    var fuel: Fuel? = null
    /**
     * The builders send only the ids of these accessories; the accessories text below is filled
     * only by setData and is not sent.
     */
    var accessoryList: MutableList<Accessory> = arrayListOf()
    var accessories: String = ""
    var cityId: Int = 0
    var city: City? = null
    var regionId: Int = 0
    var region: Region? = null
    var price: Double = 0.0
    /**
     * -1 means the mileage was never set, and the builders send it as the text "-1".
     */
    var mileage = -1
    var description = ""
    var paymentSlipUrl: String? = null
    var formOfPayment: String = ""
    var card: Card = Card()
    /**
     * Only setData sets this to true; nothing in this class reads it.
     */
    var isEdition: Boolean = false
    /**
     * -1 means no plan was chosen; it is sent unchanged as the advertisement type "-1".
     */
    var planId = -1
    var plan: Plan? = null
    var status: Int = 0
    var userId: Int = 0
    var vehicleId: Int = 0
    var vehiclePhotoUrl: String? = ""
    var vehiclePhotoList: List<String>? = arrayListOf()
    var showDialogInformation: Boolean = true

    /**
     * Builds the request for a new advertisement, including brand, model, version, region and city
     * ids. Example: planId 2 with accessories 3 and 7 gives "anuncio" with adType "2" and
     * "veiculo" with accessoryList [3, 7] plus every id as text.
     */
    fun getParamsToCreateAd(): HashMap<String, String> {
        var paramsList = HashMap<String, String>()
        try {
            val newAdvertisement = NewAdvertisement()
            newAdvertisement.adType = planId.toString()

            val newVehicle = NewVehicle()

            newVehicle.userId = userId.toString()
            newVehicle.categoryId = categoryId.toString()
            newVehicle.brandId = brandId.toString()
            newVehicle.modelId = modelId.toString()
            newVehicle.versionId = versionId.toString()
            newVehicle.yearFabrication = yearFabrication.toString()
            newVehicle.yearModel = yearModel.toString()
            newVehicle.colorId = colorId.toString()
            newVehicle.fuelId = fuelId.toString()
            newVehicle.doorId = doorId.toString()
            newVehicle.gearId = gearId.toString()
            newVehicle.seatId = seatId.toString()
            newVehicle.regionId = regionId.toString()
            newVehicle.cityId = cityId.toString()
            newVehicle.price = price.toString()
            newVehicle.mileage = mileage.toString()
            // plate is nullable, and Kotlin's toString on null yields the text "null", which is
            // what gets serialized then.
            newVehicle.plate = plate.toString()
            newVehicle.description = description.toString()
            // Only the accessory ids are kept, in list order; names are dropped.
            val intArray: ArrayList<Int> = ArrayList()
            for (i in accessoryList) {
                intArray.add(i.id)
            }
            newVehicle.accessoryList = intArray

            // Both values are JSON text, not nested objects, so the receiver has to parse each
            // key's string again.
            paramsList.put("anuncio", Gson().toJson(newAdvertisement))
            paramsList.put("veiculo", Gson().toJson(newVehicle))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return paramsList
    }

    /**
     * Builds the edit request; unlike the create request it sends vehicleId and omits brand,
     * model, version, region and city ids, so changes to those fields are not carried by this map.
     */
    fun getParamsToUpdateAd(): HashMap<String, String> {
        var paramsList = HashMap<String, String>()
        try {
            val newAdvertisement = NewAdvertisement()
            newAdvertisement.adType = planId.toString()

            val newVehicle = EditVehicle()
            newVehicle.vehicleId = vehicleId.toString()
            newVehicle.userId = userId.toString()
            newVehicle.categoryId = categoryId.toString()
            newVehicle.yearFabrication = yearFabrication.toString()
            newVehicle.yearModel = yearModel.toString()
            newVehicle.colorId = colorId.toString()
            newVehicle.fuelId = fuelId.toString()
            newVehicle.doorId = doorId.toString()
            newVehicle.gearId = gearId.toString()
            newVehicle.seatId = seatId.toString()
            newVehicle.price = price.toString()
            newVehicle.mileage = mileage.toString()
            newVehicle.plate = plate.toString()
            newVehicle.description = description.toString()
            val intArray: ArrayList<Int> = ArrayList()
            for (i in accessoryList) {
                intArray.add(i.id)
            }
            newVehicle.accessoryList = intArray

            paramsList.put("anuncio", Gson().toJson(newAdvertisement))
            paramsList.put("veiculo", Gson().toJson(newVehicle))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return paramsList
    }

    /**
     * Fills the holder from a saved vehicle for editing. A null advertisement makes the !! throw,
     * which the outer catch swallows, leaving only vehicleId assigned. It does not clear earlier
     * state first.
     */
    fun setData(context: Context, vehicle: Vehicle) {
        try {
            Log.d(this::class.java.simpleName, "setData")
            this.vehicleId = vehicle.vehicleId
            this.advertisementId = vehicle.advertisement?.id!!
            this.isEdition = true
            this.categoryId = vehicle.categoryId
            this.brandId = vehicle.brandId
            this.modelId = vehicle.modelId
            this.yearFabrication = vehicle.vehicleYearFabrication
            this.yearModel = vehicle.vehicleYearModel
            this.colorId = vehicle.colorId
            this.fuelId = vehicle.fuelId
            this.doorId = vehicle.doorsId
            this.gearId = vehicle.gearId
            this.seatId = vehicle.seatId
            this.regionId = vehicle.regionId
            this.cityId = vehicle.cityId
            this.price = vehicle.vehiclePrice
            this.mileage = vehicle.vehicleKm
            this.plate = vehicle.vehiclePlate
            this.description = vehicle.vehicleNote ?: ""

            this.brand = Brand()
            this.brand!!.id = vehicle.brandId
            this.brand!!.name = vehicle.vehicleBrand

            this.model = Model()
            this.model!!.id = vehicle.modelId
            this.model!!.name = vehicle.vehicleModel ?: ""

            // versionId itself is not touched here and keeps its previous value.
            this.version = Version()
            this.version!!.id = 0
            this.version!!.name = ""

            this.color = Color()
            this.color!!.id = vehicle.colorId
            this.color!!.name = vehicle.vehicleColor ?: ""

            this.fuel = Fuel()
            this.fuel!!.id = vehicle.fuelId
            this.fuel!!.name = vehicle.vehicleFuel ?: ""

            this.door = Door()
            this.door!!.id = vehicle.doorsId
            this.door!!.name = vehicle.doors ?: ""

            this.gear = Gear()
            this.gear!!.id = vehicle.gearId
            this.gear!!.name = vehicle.gear ?: ""

            this.seat = Seat()
            this.seat!!.id = vehicle.seatId
            this.seat!!.name = vehicle.seat ?: ""

            // Pairs ids with names by position. Example: ids ["4", "9"] with names ["ABS"] gives
            // accessory 4 named "ABS", while accessory 9 hits the inner catch and keeps whatever
            // name Accessory() starts with. If an id fails to convert, the outer catch stops the
            // loop and skips everything after it.
            if (vehicle.vehicleAccessoryIdList.isNotEmpty()) {
                var i: Int = 0
                for (item in vehicle.vehicleAccessoryIdList) {
                    val id = item.toInt()
                    val newAccessory = Accessory()
                    newAccessory.id = id
                    if (vehicle.vehicleAccessoryNameList.isNotEmpty()) {
                        try {
                            newAccessory.name = vehicle.vehicleAccessoryNameList[i] as String
                        } catch (e: Exception) {
                        }
                    }

                    // Entries are appended to whatever accessoryList already holds, so a second
                    // call adds the same accessories again.
                    this.accessoryList.add(newAccessory)
                    i++
                }
                this.accessories = vehicle.accessoriesNames ?: ""
            }

            this.region = LocalRegionDao.getRegionById(context, vehicle.regionId)
            if (this.region == null) {
                this.region = Region()
                this.region!!.id = vehicle.regionId
                this.region!!.name = vehicle.regionId.toString()
            }
            // City is built only from the vehicle's fields, with no local lookup, unlike region.
            this.city = City()
            this.city!!.id = vehicle.cityId
            this.city!!.name = vehicle.vehicleCity ?: ""

            this.price = vehicle.vehiclePrice
            this.mileage = vehicle.vehicleKm
            this.plate = vehicle.vehiclePlate
            this.description = vehicle.vehicleNote ?: ""
            // The plan comes from the advertisement type. If it is null the !! throws, so status
            // and the photo fields below are never set.
            this.planId = vehicle.advertisement?.type!!
            this.status = vehicle.vehicleStatus
            this.vehiclePhotoUrl = vehicle.vehiclePhotoUrl
            // The photo URL and list are only copied for display; neither builder sends them.
            this.vehiclePhotoList = vehicle.vehiclePhotoList

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
