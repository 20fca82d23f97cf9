/*
 * Declares the Retrofit suspend endpoints for creating and managing vehicle ads: accessories,
 * photos, vehicles, ads, plans, coupons, and price and plate lookups. Paths without a scheme
 * resolve against the Retrofit instance's base URL, and absolute URLs bypass it. Credentials
 * travel as path segments, as __auth_token/__device_id or api_token query parameters, or as an
 * Authorization header. Every call returns Response, so an HTTP error status comes back as an
 * unsuccessful response rather than an exception.
 */
package br.com.melmera.socarrao.advertisement.newAd.service

import br.com.melmera.socarrao.advertisement.newAd.model.AccessoryGroup
import br.com.melmera.socarrao.advertisement.newAd.model.AdPost
import br.com.melmera.socarrao.advertisement.newAd.model.AdResponse
import br.com.melmera.socarrao.advertisement.newAd.model.AdvertisementSend
import br.com.melmera.socarrao.advertisement.newAd.model.CupomModel
import br.com.melmera.socarrao.advertisement.newAd.model.FipReponse
import br.com.melmera.socarrao.advertisement.newAd.model.PhotoRemoved
import br.com.melmera.socarrao.advertisement.newAd.model.PlainAd
import br.com.melmera.socarrao.advertisement.newAd.model.PlateResponse
import br.com.melmera.socarrao.advertisement.newAd.model.RemoveAdRequest
import br.com.melmera.socarrao.advertisement.newAd.model.SendPhoto
import br.com.melmera.socarrao.advertisement.newAd.model.Vehicle
import br.com.melmera.socarrao.advertisement.newAd.model.VehicleResponse
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.entity.response.DataResponseGeneric
import br.com.melmera.socarrao.entity.response.DataResponseGenericList
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface VehicleApi {

    @GET("v9/mobile/acessorios/acessorios_por_categoria/id/1/auth_token/{authToken}/id_dispositivo/{deviceId}/")
    suspend fun getAccessoryList(@Path("authToken") authToken: String?, @Path("deviceId") deviceId: String): Response<DataResponse>

    /**
     * The photo travels in the SendPhoto body through the configured converter rather than as a
     * multipart part. Removal below mirrors this with PhotoRemoved.
     */
    @POST("v9/mobile/quero_vender/enviar_foto/auth_token/{authToken}/id_dispositivo/{deviceId}")
    suspend fun postUploadPhoto(@Path("authToken") authToken: String?, @Path("deviceId") deviceId: String, @Body params: SendPhoto) :Response<DataResponse>

    @POST("v9/mobile/quero_vender/remover_foto/auth_token/{authToken}/id_dispositivo/{deviceId}")
    suspend fun postRemovePhoto(@Path("authToken") authToken: String?, @Path("deviceId") deviceId: String, @Body params: PhotoRemoved) :Response<DataResponse>

    /**
     * Retrofit leaves a null query value out of the URL, so a null authToken sends the request
     * without __auth_token. The response body is parsed as a Vehicle.
     */
    @POST("https://lapi.carmarket.example/v2/ecommerce/vehicle/store")
    suspend fun saveVehicle(@Query("__auth_token") authToken : String?, @Query("__device_id") deviceId: String, @Body params: Vehicle) :Response<Vehicle>

    @Multipart
    @POST("https://ecommerce.carmarket.example/moderation/user/{userId}/advertisement/{advertisementId}")
    suspend fun uploadAttachment(@Header("Authorization") authorization: String,
                         @Path("userId") userId: Int,
                         @Path("advertisementId") advertisementId: Int,
                         @Part filePart: MultipartBody.Part): Response<Unit>

    /**
     * This is the same moderation route as uploadAttachment, but relative and without an
     * Authorization header. The reply body is read as a String.
     */
    @Multipart
    @POST("moderation/user/{idUser}/advertisement/{idAd}")
    suspend fun uploadAttachmentDocument(@Path("idUser") idUser: Int,
                                 @Path("idAd") idAd: Int,
                                 @Part filePart: MultipartBody.Part): Response<String>

    @POST("https://lapi.carmarket.example/v2/ecommerce/ad/store")
    suspend fun createAd(
        @Query("__auth_token") authToken: String?,
        @Query("__device_id") deviceId: String,
        @Body params: AdvertisementSend
    ): Response<AdResponse>

    @GET("https://lapi.carmarket.example/v1/vehicle/categories/accessories")
    suspend fun getAccessoryListNew(
        @Query("__auth_token") authToken: String?,
        @Query("__device_id") deviceId: String
    ): Response<AccessoryGroup>

    /**
     * Plans are authenticated with api_token instead of the token/device pair and come back as a
     * bare list with no wrapper.
     */
    @GET("https://ecommerce.carmarket.example/plan")
    suspend fun getPlains(
        @Query("api_token") api_token:String
    ): Response<List<PlainAd>>

    /**
     * The coupon code fills a path segment, so Retrofit URL-encodes it and refuses a null code
     * before sending.
     */
    @GET("https://ecommerce.carmarket.example/coupon/site/{cupon}")
    suspend fun getCupon(
        @Path("cupon") cupon: String?,
        @Query("api_token") api_token:String
    ): Response<DataResponseGenericList<CupomModel>>

    /**
     * Unlike saveVehicle, the vehicle id goes in the path and the reply is wrapped in
     * DataResponseGeneric.
     */
    @PUT("https://lapi.carmarket.example/v1/api/vehicle/{vehicle_id}/update")
    suspend fun updateVehicle(
        @Path("vehicle_id") idVehicle: Int,
        @Query("__auth_token") authToken: String?,
        @Query("__device_id") deviceId: String,
        @Body params: Vehicle
    ): Response<DataResponseGeneric<Vehicle>>

    @GET("https://lapi.carmarket.example/v2/kbb/price-advisor/vehicle/announcement/stepper/{idModel}")
    suspend fun getFip(
        @Path("idModel") idModel: Int,
        @Query("__auth_token") authToken: String?,
        @Query("__device_id") deviceId: String,
    ): Response<FipReponse>

    @GET("https://lapi.carmarket.example/v1/list-advertisement/{user_id}")
    suspend fun getListAds(
        @Path("user_id") userId: Int,
        @Query("__auth_token") authToken: String?,
        @Query("__device_id") deviceId: String,
    ): Response<DataResponseGenericList<VehicleResponse>>

    /**
     * Removal is a POST carrying RemoveAdRequest, whereas deleteAd below is a DELETE addressed
     * only by user and vehicle ids. Both discard the response body.
     */
    @POST("https://lapi.carmarket.example/v1/update-advertisement")
    suspend fun removeAd(
        @Query("__auth_token") authToken: String?,
        @Query("__device_id") deviceId: String,
        @Body params:RemoveAdRequest
    ): Response<Unit>

    @DELETE("https://lapi.carmarket.example/v1/sold-advertisement/{id_user}/{vehicle_id}")
    suspend fun deleteAd(
        @Path("id_user") idUser: Int,
        @Path("vehicle_id") idVehicle: Int,
        @Query("__auth_token") authToken: String?,
        @Query("__device_id") deviceId: String,
    ): Response<Unit>

    /**
     * Plate search uses its own host and header authorization. The plate is a query value, so
     * Retrofit URL-encodes it.
     */
    @GET("https://check-vehicle-api.carmarket.example/vehicle/search")
    suspend fun searchPlate(
        @Query("plate") placa: String,
        @Header("Authorization") authorization: String
    ): Response<PlateResponse>

    /**
     * The path placeholder is vehicle_id even though the parameter is named idModel, so whatever
     * is passed fills the vehicle id slot.
     */
    @POST("https://lapi.carmarket.example/v1/api/vehicle/ad/{vehicle_id}/create")
    suspend fun createAdRevenda(
        @Path("vehicle_id") idModel: Int,
        @Query("__auth_token") authToken: String?,
        @Query("__device_id") deviceId: String,
        @Body params:AdPost
    ): Response<Unit>

    /**
     * No body is sent; the vehicle id in the path plus the credentials form the whole request.
     */
    @POST("https://lapi.carmarket.example/v1/send-dealers/{vehicle_id}")
    suspend fun leadRevenda(
        @Path("vehicle_id") vehicleId: Int,
        @Query("__auth_token") authToken: String?,
        @Query("__device_id") deviceId: String,
    ): Response<Unit>


}
