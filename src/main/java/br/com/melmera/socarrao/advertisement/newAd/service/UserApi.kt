/*
 * Declares Retrofit suspend calls that fetch and update the account record tied to an
 * Authorization header value, which is sent exactly as the caller passes it.
 */
package br.com.melmera.socarrao.advertisement.newAd.service

import br.com.melmera.socarrao.entity.UserDataMigration
import br.com.melmera.socarrao.entity.UserMigration
import br.com.melmera.socarrao.entity.response.DataResponseMigration
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT

interface UserApi {
    @GET("https://accounts.carmarket.example/user")
    suspend fun getUserByToken(@Header("Authorization") authorization: String): Response<DataResponseMigration<UserDataMigration>>

    /**
     * The whole UserMigration is sent as the PUT body, and the reply is parsed as a UserMigration
     * inside DataResponseMigration.
     */
    @PUT("https://accounts.carmarket.example/user")
    suspend fun putUpdateUser(
        @Header("Authorization") authorization: String,
        @Body userMigration: UserMigration
    ): Response<DataResponseMigration<UserMigration>>
}
