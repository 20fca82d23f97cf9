/*
 * Holds the choices made while building a new vehicle advert. Each choice sits in its own
 * MutableLiveData holder, so observers can react to one field at a time. Every holder starts with
 * no value, and the class extends BaseObservable so it can be used with data binding.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

import androidx.databinding.BaseObservable
import androidx.lifecycle.MutableLiveData
import br.com.melmera.socarrao.entity.Accessory
import br.com.melmera.socarrao.entity.Brand
import br.com.melmera.socarrao.entity.City
import br.com.melmera.socarrao.entity.Color
import br.com.melmera.socarrao.entity.Door
import br.com.melmera.socarrao.entity.Fuel
import br.com.melmera.socarrao.entity.Gear
import br.com.melmera.socarrao.entity.Model
import br.com.melmera.socarrao.entity.Region
import br.com.melmera.socarrao.entity.Seat
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.entity.Version

/**
 * As a data class, copy() is shallow: a copy shares the same LiveData holders, so a value posted
 * through one shows in both. Every property except accessoryList is nullable and can be reassigned
 * to null, so readers need a safe call or a null check.
 */
data class AdvertsModelsSelects(
    var brand : MutableLiveData<Brand>? = MutableLiveData(),
    var model : MutableLiveData<Model>? = MutableLiveData(),
    var category : MutableLiveData<Vehicle.Category>? = MutableLiveData(),
    var version : MutableLiveData<Version>? = MutableLiveData(),
    var yearFabrication : MutableLiveData<Int>? = MutableLiveData(),
    var yearModel : MutableLiveData<Int>? = MutableLiveData(),
    var mileage : MutableLiveData<Int>? = MutableLiveData(),
    var plate : MutableLiveData<String>? = MutableLiveData(),
    var fuel : MutableLiveData<Fuel>? = MutableLiveData(),
    var gear : MutableLiveData<Gear>? = MutableLiveData(),
    var color : MutableLiveData<Color>? = MutableLiveData(),
    var door : MutableLiveData<Door>? = MutableLiveData(),
    var seat : MutableLiveData<Seat>? = MutableLiveData(),
    var region : MutableLiveData<Region>? = MutableLiveData(),
    var city : MutableLiveData<City>? = MutableLiveData(),
    var accessoryList : MutableLiveData<MutableList<Accessory>> = MutableLiveData()
) : BaseObservable()
