package br.com.melmera.socarrao.advertisement.newAd.interactor

import android.content.Context

import br.com.melmera.socarrao.advertisement.newAd.model.SendDocuments
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.dao.LocalUserDao

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class SendImageDocumentsUseCaseImpl(
    val service: VehicleApi,
    val context: Context
) : SendImageDocumentsUseCase() {
    override suspend fun execute(params: SendDocuments): Resource<Unit> {
        return try {
            val user = LocalUserDao.getUser(context)
            // The token is read from local storage on every call, so it reflects the latest login.
            val token = user?.token
            val requestFile =
                params.file.asRequestBody("image/*".toMediaTypeOrNull())

            // params.type becomes the multipart field name, and the file's own name is sent as the
            // filename.
            val body = MultipartBody.Part.createFormData(params.type, params.file.name, requestFile)

            val response =
                service.uploadAttachment("Bearer $token", params.idUser, params.idAd, body)
            if (response.isSuccessful) {
                val data = response.body()
                Resource.success(data)
            } else {
                Resource.error(Exception(response.message()))
            }
        } catch (e: Exception) {
            Resource.error(e)
        }
    }
}
