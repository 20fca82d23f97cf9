/*
 * Runs the last step of creating or editing a vehicle ad. It loads the vehicle saved by earlier
 * steps from local storage, uploads each new photo in order while counting progress, removes
 * photos on the server and sends the finished ad. The screen observes the LiveData fields for
 * results. The vehicle must hold a vehicleId before uploading, removing or publishing, because
 * each request reads it. progress counts uploads started and returns to 0 when the loop ends, just
 * before finishUpload turns true.
 */
package br.com.melmera.socarrao.advertisement.newAd.activity

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.melmera.socarrao.advertisement.newAd.interactor.AdUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.PhotoRemoveUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.PhotoUseCase
import br.com.melmera.socarrao.advertisement.newAd.model.AdPost
import br.com.melmera.socarrao.advertisement.newAd.model.AdResponse
import br.com.melmera.socarrao.advertisement.newAd.model.AdvertisementSend
import br.com.melmera.socarrao.advertisement.newAd.model.CardPost
import br.com.melmera.socarrao.advertisement.newAd.model.Method
import br.com.melmera.socarrao.advertisement.newAd.model.Moderation
import br.com.melmera.socarrao.advertisement.newAd.model.Personal
import br.com.melmera.socarrao.advertisement.newAd.model.PhotoRemoved
import br.com.melmera.socarrao.advertisement.newAd.model.SendPhoto
import br.com.melmera.socarrao.advertisement.newAd.model.Vehicle
import br.com.melmera.socarrao.advertisement.newAd.model.VehicleResponse
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.Photo
import br.com.melmera.socarrao.utils.Util

import java.io.File
import java.util.ArrayList

class NewAdSteap3ViewModel(val context: Context, val adUseCase: AdUseCase, val photoUseCase: PhotoUseCase, val photoRemoveUseCase: PhotoRemoveUseCase) : ViewModel() {

    var vehicle = MutableLiveData<Resource<Vehicle>>()
    var progress = MutableLiveData<Int>()
    var finishUpload = MutableLiveData<Boolean>()

    var removedImageServer = MutableLiveData<Boolean>()

    var adUse = MutableLiveData<Resource<AdResponse>>()

    init {
        vehicle.postValue(Resource.cache(LocalAdvertisementDao.getVehicleHolder(context)))
        // Set at once rather than posted, so the !! in setProgress finds a value even on the first
        // upload.
        progress.value = 0
    }

    /**
     * Reads the vehicle the earlier steps stored again and sets it at once, so its id and photos
     * are at hand without waiting for the value posted in init.
     */
    suspend fun loadData() {
        vehicle.value = Resource.cache(LocalAdvertisementDao.getVehicleHolder(context))
    }

    suspend fun sendPhoto(listTotalPhotos: List<Photo>) {
        for (item in listTotalPhotos) {
            val file = item.file
            // Photos without a file are skipped; they send nothing and add nothing to progress.
            if (file == null) {
                item.file = null
                continue
            }
            setProgress()
            val data = photoUseCase.execute(sendPhotoModel(file!!))
            // If the response holds no file name, item.name keeps its earlier value and the url is
            // built from that; e.g. user 7, vehicle 12, name a.jpg gives the path 7/12/a.jpg.
            data?.data?.foto?.let { item.name = it }
            item.url = "https://images.example/" + LocalUserDao.getUser(context)?.user?.id + "/" + vehicle.value?.data?.vehicleId + "/" + item.name
            // Clearing the file means a later call to sendPhoto skips this photo.
            item.file = null
        }
        progress.value = 0
        finishUpload.value = true
    }

    /**
     * Arguments go in the order vehicle id, user id, then the file content encoded as Base64.
     */
    private fun sendPhotoModel(file: File): SendPhoto {
        return SendPhoto((vehicle.value?.data?.vehicleId).toString(),
            LocalUserDao.getUser(context)?.user?.id.toString(),
            Util.convertImageFileToBase64(file))
    }

    private fun setProgress() {
        progress.value = progress.value!! + 1
    }

    suspend fun postRemovePhoto(name: String) {
        // Throws if the vehicle, its id, the user or the user id is missing; on a failed response
        // removedImageServer is left unchanged.
        val photoRemoved = PhotoRemoved(vehicle.value?.data!!.vehicleId!!,
            LocalUserDao.getUser(context)?.user!!.id!!,
            name)
        val data = photoRemoveUseCase.execute(photoRemoved)

        if(data.isSuccessful) {
            removedImageServer.postValue(true)
        }
    }

    private suspend fun sendAdService(adPost: AdvertisementSend) {
        // Both values are posted, so an observer may see only the final result if the call returns
        // before the loading value is delivered.
        adUse.postValue(Resource.loading())
        val data = adUseCase.execute(adPost)
        adUse.postValue(data)
    }

    suspend fun publishAd() {
        val adPost = AdPost(LocalUserDao.getUser(context)?.user?.id,
            getCard(),
            LocalAdvertisementDao.getPlainHolder(context),
            null,
            Vehicle(LocalUserDao.getUser(context)?.user?.id, vehicle.value?.data?.vehicleId, vehicle.value?.data?.advertisement?.id?:0),
            getPersonal(),
            "CREATE",
            Moderation(LocalUserDao.getUser(context)?.user?.cpfCnpj))


        sendAdService(AdvertisementSend(adPost))
    }

    private fun getCard(): CardPost {
        // All payment fields are null and the method is FREE.
        return CardPost(null, null, null, null, Method.FREE.name)
    }

    private fun getPersonal(): Personal {
        return Personal(null, null, null, null,
            LocalUserDao.getUser(context)?.user?.email, LocalUserDao.getUser(context)?.user?.name)
    }

    fun isPlanRevenda(): Boolean {
        // True only when the plan price equals 0.0; a missing plan or price gives null, which
        // compares unequal, so false.
        return LocalAdvertisementDao.getPlainHolder(context)?.price?.toDouble() == 0.0
    }

    fun isEdition(): Boolean {
        // Reads storage again rather than the vehicle LiveData; a null flag counts as false.
        return LocalAdvertisementDao.getVehicleHolder(context).isEdition?:false
    }

    /**
     * Builds new Photo objects on each access from the stored names, with urls in the same
     * user/vehicle/name layout as sendPhoto.
     */
    val photosEdition: MutableList<Photo> get() {
        val list = ArrayList<Photo>()
        vehicle.value?.data?.photos?.forEach{
            val photo = Photo()
            photo.name = it
            photo.url = "https://images.example/" + LocalUserDao.getUser(context)?.user?.id + "/" + vehicle.value?.data?.vehicleId + "/" + photo.name
            list.add(photo)
        }

        return list
    }

    fun editPhotosOpenDirect(mVehicleEditing: VehicleResponse) {
        // Changes the object inside the current value without setting it again, so observers are
        // not notified; nothing happens when vehicle holds no data.
        vehicle.value?.data?.vehicleId =  mVehicleEditing.vehicleId
        vehicle.value?.data?.photos =  mVehicleEditing.photos
        vehicle.value?.data?.isEdition = true
    }

}
