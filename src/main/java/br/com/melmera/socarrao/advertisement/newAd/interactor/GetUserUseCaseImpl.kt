/*
 * Fetches the user tied to a token through UserApi and returns the parsed body as a Resource.
 * Thrown calls, non-success statuses and later exceptions are all turned into Resource.error.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.advertisement.newAd.service.UserApi
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.entity.UserDataMigration
import br.com.melmera.socarrao.entity.response.DataResponseMigration

class GetUserUseCaseImpl(val service: UserApi) : GetUserUseCase() {
    override suspend fun execute(params: String): Resource<DataResponseMigration<UserDataMigration>> {
        val response = try {
            // The caller passes the bare token and the Bearer scheme prefix is added here, so a
            // token that already carries the prefix would be sent as "Bearer Bearer ...".
            service.getUserByToken("Bearer $params")
        } catch (e: Exception) {
            val result = Resource.error<DataResponseMigration<UserDataMigration>>(e)
            return result
        }

        return try {
            if (response.isSuccessful) {
                val result = Resource.success(response.body())
                result
            } else {
                val result = Resource.error<DataResponseMigration<UserDataMigration>>(Exception(response.message()))
                result
            }
        } catch (e: Exception) {
            val result = Resource.error<DataResponseMigration<UserDataMigration>>(e)
            result
        }
    }
}
