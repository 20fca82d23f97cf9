/*
 * Pushes an edited user profile to UserApi.putUpdateUser. It converts params with
 * toUserDataUpdate, authenticates with the stored user's token, and returns the data field of the
 * response body.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import android.content.Context

import br.com.melmera.socarrao.advertisement.newAd.service.UserApi
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.UserMigration
import br.com.melmera.socarrao.entity.response.DataResponseMigration

class UpdateUserUseCaseImpl(
    val service: UserApi,
    private val context: Context
) : UpdateUserUseCase() {
    override suspend fun execute(params: UserData): Resource<UserMigration> {
        return try {
            val user = LocalUserDao.getUser(context)
            val token = user?.token
            val migration = params.toUserDataUpdate(context)
            // This is set after the conversion, so it overrides whatever sync value
            // toUserDataUpdate produced.
            migration.sync = 1
            val response = service.putUpdateUser("Bearer $token", migration)
            if (response.isSuccessful) {
                // This local user shadows the stored user read above, and from here on it refers
                // to the server response.
                val user = response.body()
                // A null body or a null data field both yield success with null.
                Resource.success(user?.data)
            } else {
                Resource.error(Exception(response.message()))
            }
        } catch (e: Exception) {
            Resource.error(e)
        }
    }

}
