/*
 * Backs a document photo step of a new advertisement. On construction it publishes the cached
 * vehicle from local storage. A send combines the selected document type, the photo file, that
 * vehicle's advertisement id and the stored user id into one SendDocuments request. The caller
 * must set typeSelect before sending, or the request is rejected with an error. It also fetches
 * the user's data by stored token and saves a CPF onto the user.
 */
package br.com.melmera.socarrao.advertisement.newAd.activity

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.melmera.socarrao.advertisement.newAd.interactor.GetUserUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.SendImageDocumentsUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.UpdateUserUseCase
import br.com.melmera.socarrao.advertisement.newAd.model.SendDocuments
import br.com.melmera.socarrao.advertisement.newAd.model.TypeDocument
import br.com.melmera.socarrao.advertisement.newAd.model.Vehicle
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.Photo
import br.com.melmera.socarrao.entity.UserDataMigration
import br.com.melmera.socarrao.entity.UserMigration
import br.com.melmera.socarrao.entity.response.DataResponseMigration
import br.com.melmera.socarrao.utils.withNoNulls

class NewAdPhotoSteap4ViewModel(
    private var context: Context,
    private val caseSendImage: SendImageDocumentsUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val updateUserUseCase: UpdateUserUseCase
) : ViewModel() {

    var vehicle = MutableLiveData<Resource<Vehicle>>()
    var userUpdate = MutableLiveData<Resource<UserMigration>>()
    var sendDocument = MutableLiveData<Resource<Unit>>()
    var typeSelect = MutableLiveData<TypeDocument>()
    var photo = MutableLiveData<Photo>()
    var userInfo = MutableLiveData<Resource<DataResponseMigration<UserDataMigration>>>()

    /**
     * postValue applies later on the main thread, so vehicle.value can still be null right after
     * construction, and a send made then finds no advertisement id.
     */
    init {
        vehicle.postValue(
            Resource.cache(
                LocalAdvertisementDao.getVehicleHolder(context)
            )
        )
    }

    suspend fun getInfoUser() {
        val user = LocalUserDao.getUser(context)
        userInfo.postValue(
            user?.token?.let {
                getUserUseCase.invoke(it)
            }
        )
    }

    suspend fun sendImageDocument(model: Photo) {
        // This is setValue, unlike the other updates here, so this method must be called on the
        // main thread.
        photo.value = model
        val documents = photoToModelDocument(model)

        // Incomplete input posts only this error, with no loading state before it.
        if (documents == null) {
            sendDocument.postValue(Resource.error(Exception("Object Incompletely")))
        }

        documents?.run {
            sendDocument.postValue(Resource.loading())
            sendDocument.postValue(caseSendImage.execute(this))
        }
    }

    private fun photoToModelDocument(model: Photo): SendDocuments? {
        val user = LocalUserDao.getUser(context)
        var returnDocument: SendDocuments? = null

        // returnDocument stays null unless the block runs with all four values present; a missing
        // type, file, advertisement id or user id leads to the error above.
        withNoNulls(
            typeSelect.value?.name,
            model.file,
            vehicle.value?.data?.advertisement?.id,
            user?.useriIdNew
        ) { type, documentFile, idAd, idUser ->
            returnDocument = SendDocuments(
                type = type,
                file = documentFile,
                idAd = idAd,
                idUser = idUser
            )
        }

        return returnDocument
    }

    suspend fun updateUser(cpf: String) {
        val user = LocalUserDao.getUser(context)
        // The CPF is written into the locally loaded user object, and that whole object is what
        // the update use case receives.
        user?.user?.cpfCnpj = cpf

        userUpdate.postValue(Resource.loading())
        val data = user?.let {
            updateUserUseCase.execute(
                params = user
            )
        }
        // Without a stored user, observers see loading followed by null.
        userUpdate.postValue(data)
    }
}
