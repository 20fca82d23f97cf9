package br.com.melmera.socarrao.rest.retrofit

import br.com.melmera.socarrao.entity.Brand
import br.com.melmera.socarrao.entity.Card
import br.com.melmera.socarrao.entity.Message
import br.com.melmera.socarrao.entity.Model
import br.com.melmera.socarrao.entity.NotificationServerToken
import br.com.melmera.socarrao.entity.QuizResult
import br.com.melmera.socarrao.entity.SocialRequest
import br.com.melmera.socarrao.entity.UserCreateMigration
import br.com.melmera.socarrao.entity.UserDataMigration
import br.com.melmera.socarrao.entity.UserMigration
import br.com.melmera.socarrao.entity.Version
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.entity.response.DataResponseAutocomplete
import br.com.melmera.socarrao.entity.response.DataResponseCardPayment
import br.com.melmera.socarrao.entity.response.DataResponseChat
import br.com.melmera.socarrao.entity.response.DataResponseCreateAd
import br.com.melmera.socarrao.entity.response.DataResponseFavorite
import br.com.melmera.socarrao.entity.response.DataResponseGeneric
import br.com.melmera.socarrao.entity.response.DataResponseMigration
import br.com.melmera.socarrao.entity.response.DataResponsePaymentSlip
import br.com.melmera.socarrao.entity.response.DataResponseTicket
import br.com.melmera.socarrao.entity.response.SendEmailResponse

import java.util.HashMap

import kotlin.Unit

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface IRetrofitServiceApi {
    // API que envia o token para cadastrar o usuário no servidor de notificações.
    @FormUrlEncoded
    @POST("https://paddock.example/api/push-notification/device-data")
    fun postTokenServerNotification(@Header("Authorization") authorization: String, @FieldMap params: Map<String?, String?>?): Call<DataResponse>

    // API que realiza a autenticação do usuário no servidor de notificações.
    @FormUrlEncoded
    @POST("https://paddock.example/oauth/token")
    fun getTokenServerNotification(@FieldMap data: Map<String?, String?>?): Call<NotificationServerToken>

    // API que obtém os dados iniciais.
    @GET("v9/mobile/dashboard")
    fun getInitialData(@QueryMap data: Map<String, Int>?): Call<DataResponse>

    // API que autentica o acesso aos serviços.
    @FormUrlEncoded
    @POST("v9/mobile/login/token")
    fun postMobileToken(@FieldMap data: Map<String?, String?>?): Call<DataResponse>

    // API que autentica o acesso aos serviços de acessórios.
    @FormUrlEncoded
    @POST("v9/acessorios/login/token")
    fun postProductToken(@FieldMap data: Map<String?, String?>?): Call<DataResponse>

    // API que lista todas as marcas
    @GET("v9/mobile/veiculos/marcas_por_categoria/auth_token/{authToken}/id_dispositivo/{deviceId}/id/{categoryId}")
    fun getBrandListByCategory(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String, @Path("categoryId") categoryId: Int): Call<DataResponse>

    // API que lista todas as marcas (v2)
    @GET("https://lapi.example/v2/brands")
    fun getBrandList(@Query("__auth_token") authToken: String?, @Query("__device_id") deviceId: String?,
                     @Query("category") category: Int): Call<MutableList<Brand>>

    // API que lista todos os modelos de uma marca
    @GET("v9/mobile/veiculos/modelos_por_marca/auth_token/{authToken}/id_dispositivo/{deviceId}/id/{brandId}")
    fun getModelListByBrand(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String, @Path("brandId") brandId: Int): Call<DataResponse>

    // API que lista todos os modelos de uma marca (v2)
    @GET("https://lapi.example/v2/brand/{brandId}/models")
    fun getModelList(@Path("brandId") brandId: Int, @Query("__auth_token") authToken: String?,
                     @Query("__device_id") deviceId: String?): Call<List<Model>>

    // API que lista todas as versões de um modelo
    @GET("v9/mobile/veiculos/versoes_por_modelo/auth_token/{authToken}/id_dispositivo/{deviceId}/id/{modelId}")
    fun getVersionListByModel(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String, @Path("modelId") modelId: Int): Call<DataResponse>

    // API que lista todas as versões de um modelo (v2)
    @GET("https://lapi.example/v2/model/{modelId}/versions")
    fun getVersionList(@Path("modelId") modelId: Int, @Query("__auth_token") authToken: String?,
                       @Query("__device_id") deviceId: String?): Call<List<Version>>

    // API que obtém as informações de um anúncio.
    @GET("v9/mobile/veiculos/anuncio_por_veiculo/auth_token/{authToken}/id_dispositivo/{deviceId}/id/{vehicleId}")
    fun getVehicleById(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String, @Path("vehicleId") vehicleId: Int): Call<DataResponse>

    // API que lista todas as cores de veículos
    @GET("v9/mobile/veiculos/veiculos_cores/auth_token/{authToken}/id_dispositivo/{deviceId}/")
    fun getColorList(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String): Call<DataResponse>

    // API que lista todos os cambios de carros
    @GET("v9/mobile/acessorios/acessorios_cambio/auth_token/{authToken}/id_dispositivo/{deviceId}/")
    fun getGearList(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String): Call<DataResponse>

    // API que lista todas as quantidade de portas dos carros
    @GET("v9/mobile/acessorios/acessorios_portas/auth_token/{authToken}/id_dispositivo/{deviceId}/")
    fun getDoorList(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String): Call<DataResponse>

    // API que lista todos os tipos de bancos disponíveis
    @GET("v9/mobile/acessorios/acessorios_bancos/auth_token/{authToken}/id_dispositivo/{deviceId}/")
    fun getSeatList(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String): Call<DataResponse>

    // API que lista todos os tipos de combustíveis disponíveis
    @GET("v9/mobile/veiculos/veiculos_combustiveis/auth_token/{authToken}/id_dispositivo/{deviceId}/")
    fun getFuelList(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String): Call<DataResponse>

    // API que lista todas as regiões
    @GET("v9/mobile/regioes/regiao/auth_token/{authToken}/id_dispositivo/{deviceId}/")
    fun getAllRegions(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String): Call<DataResponse>

    // API que lista os acessórios de todos os veículos
    @GET("v9/mobile/acessorios/acessorios_all/auth_token/{authToken}/id_dispositivo/{deviceId}/")
    fun getAccessoryList(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String): Call<DataResponse>

    // API que lista todos os acessórios
    @GET("v9/mobile/acessorios/acessorios_por_categoria/id/1/auth_token/{authToken}/id_dispositivo/{deviceId}/")
    fun getAllAccessoryList(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String): Call<DataResponse>

    // API que realiza a busca textual dos veículos
    @GET("v9/mobile/complete/search/auth_token/{authToken}/id_dispositivo/{deviceId}/id/{vehicleId}")
    fun getSearchVehicleAutocomplete(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String, @QueryMap params: Map<String, String>?): Call<DataResponseAutocomplete>

    // API que lista as regiões que tenham um título similar ao que foi digitado
    @GET("v9/mobile/regioes/regiao/auth_token/{authToken}/id_dispositivo/{deviceId}/busca_regiao/{searchText}")
    fun getRegionsSearch(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String, @Path("searchText") searchText: String): Call<DataResponse>

    // API que busca uma região a partir do regionId.
    @GET("v9/mobile/regioes/regiao/auth_token/{authToken}/id_dispositivo/{deviceId}/id/{regionId}")
    fun getRegionById(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String, @Path("regionId") regionId: Int): Call<DataResponse>

    // API que realiza a busca de veículos.
    @GET
    fun getSearchVehicles(@Url fullUrl: String?): Call<DataResponse>

    // API que lista os anúncios de um usuário
    @GET("v9/mobile/meusocarrao/anuncios/auth_token/{authToken}/id_dispositivo/{deviceId}/usr_id/{userId}")
    fun getMyAdvertisements(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String, @Path("userId") userId: Int, @QueryMap params: Map<String, String>?): Call<DataResponse>

    // API que transmite como slide a lista de banners na home.
    @GET("v9/mobile/banners/ativo/auth_token/{authToken}/id_dispositivo/{deviceId}")
    fun getHomeBanner(@Path("authToken") authToken: String?, @Path("deviceId") deviceId: String?): Call<DataResponse>

    // API que obtém os planos de contratação.
    @GET("v9/mobile/quero_vender/planos/auth_token/{authToken}/id_dispositivo/{deviceId}")
    fun getPlanList(@Path("authToken") authToken: String?, @Path("deviceId") deviceId: String?): Call<DataResponse>

    // API que desativa um anúncio.
    @GET("v9/mobile/quero_vender/desativar_anuncio/auth_token/{authToken}/id_dispositivo/{deviceId}")
    fun getDisableAdvertisement(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String?, @Query("veiculo_id") veiculo_id: String?): Call<DataResponsePaymentSlip>

    // API que realiza a criação do anúncio.
    @FormUrlEncoded
    @POST("v9/mobile/quero_vender/anuncio/auth_token/{authToken}/id_dispositivo/{deviceId}")
    fun postCreateAdvertisement(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String?, @FieldMap data: Map<String, String>?): Call<DataResponseCreateAd>

    // API que realiza o upload da foto no anúncio.
    @FormUrlEncoded
    @POST("v9/mobile/quero_vender/enviar_foto/auth_token/{authToken}/id_dispositivo/{deviceId}")
    fun postUploadPhoto(@Path("authToken") authToken: String?, @Path("deviceId") deviceId: String?, @FieldMap params: Map<String, String>?): Call<DataResponse>

    // API que realiza a remoção da foto do anúncio.
    @FormUrlEncoded
    @POST("v9/mobile/quero_vender/remover_foto/auth_token/{authToken}/id_dispositivo/{deviceId}")
    fun postRemovePhoto(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String?, @FieldMap params: Map<String, String>?): Call<DataResponse>

    // API usada para obter o boleto de pagamento para o usuário.
    @GET("v9/mobile/pagamento/add_pagamento_boleto/auth_token/{authToken}/id_dispositivo/{deviceId}/anuncio/{advertisementId}")
    fun getPaymentSlip(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String?, @Path("advertisementId") advertisementId: String?): Call<DataResponsePaymentSlip>

    // API que busca uma revenda pelo seu id.
    @GET("v9/mobile/revenda/busca_revenda/auth_token/{authToken}/id_dispositivo/{deviceId}/id/{resellerId}")
    fun getResellerById(@Path("authToken") authToken: String?, @Path("deviceId") deviceId: String?, @Path("resellerId") resellerId: Int): Call<DataResponse>

    // API que obtém o estoque de uma revenda.
    @GET("v9/mobile/revenda/busca_veiculos/auth_token/{authToken}/id_dispositivo/{deviceId}/id/{resellerId}")
    fun getResellerStock(@Path("authToken") authToken: String?, @Path("deviceId") deviceId: String?, @Path("resellerId") resellerId: Int): Call<DataResponse>

    // API que envia uma estatística para ser guardada no servidor.
    @GET("v9/mobile/estatistica/{statisticPath}/auth_token/{authToken}/id_dispositivo/{deviceId}")
    fun getSendStatistic(@Path("statisticPath") statisticPath: String, @Path("authToken") authToken: String?, @Path("deviceId") deviceId: String?, @QueryMap params: HashMap<String, Int>?): Call<DataResponse>

    // API usada para enviar o formulário de contato para o vendedor de um veículo.
    @POST("v9/mobile/contato/vendedor/auth_token/{authToken}/id_dispositivo/{deviceId}")
    fun postSendContactMessage(@Path("authToken") authToken: String?, @Path("deviceId") deviceId: String?, @Body message: Message?): Call<DataResponse>

    // API que lista as cidades.
    @POST
    fun getCitiesAll(@Url url: String?): Call<DataResponse>

    // API que lista as cidades pertencentes a regiões.
    @GET("v9/mobile/cidades/por_regiao/auth_token/{authToken}/id_dispositivo/{deviceId}/id/{regionId}")
    fun getCitiesByRegion(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String?, @Path("regionId") regionId: Int): Call<DataResponse>

    // API que adiciona o favorito em um anúncio.
    @GET("v9/mobile/meusocarrao/add_favoritos/auth_token/{authToken}/id_dispositivo/{deviceId}/veiculo/{vehicleId}/usr_id/{userId}")
    fun postAddFavorite(@Path("authToken") authToken: String?, @Path("deviceId") deviceId: String?, @Path("vehicleId") vehicleId: Int, @Path("userId") userId: Int): Call<DataResponseFavorite>

    // API que remove o favorito em um anúncio.
    @GET("v9/mobile/meusocarrao/rm_favoritos/auth_token/{authToken}/id_dispositivo/{deviceId}/veiculo/{vehicleId}/usr_id/{userId}")
    fun postRemoveFavorite(@Path("authToken") authToken: String?, @Path("deviceId") deviceId: String?, @Path("vehicleId") vehicleId: Int, @Path("userId") userId: Int): Call<DataResponseFavorite>

    // API que lista os anúncios favoritos do usuário.
    @GET("v9/mobile/meusocarrao/lista_favoritos/auth_token/{authToken}/id_dispositivo/{deviceId}/usr_id/{userId}/pag/{page}/ord/modelo.cresc")
    fun getFavoriteList(@Path("authToken") authToken: String?, @Path("deviceId") deviceId: String?, @Path("userId") userId: Int, @Path("page") page: Int): Call<DataResponse>

    // API que faz login dentro do sistema.
    @FormUrlEncoded
    @POST("v9/mobile/usuarios/validar/auth_token/{authToken}/id_dispositivo/{deviceId}/")
    fun postLogin(@Path("authToken") authToken: String?, @Path("deviceId") deviceId: String?, @FieldMap params: Map<String?, String?>?): Call<DataResponse>

    // API que faz login social.
    @FormUrlEncoded
    @POST("v9/mobile/usuarios/validar_social/auth_token/{authToken}/id_dispositivo/{deviceId}/")
    fun postSocialLogin(@Path("authToken") authToken: String?, @Path("deviceId") deviceId: String?, @FieldMap params: Map<String?, String?>?): Call<DataResponse>

    // API que edita o anúncio.
    @FormUrlEncoded
    @POST("v9/mobile/meusocarrao/editar_veiculo/auth_token/{authToken}/id_dispositivo/{deviceId}")
    fun postEditAdvertisement(@Path("authToken") authToken: String?, @Path("deviceId") deviceId: String?, @FieldMap data: Map<String, String>?): Call<DataResponseCreateAd>

    // API para abrir novo chamado
    @FormUrlEncoded
    @POST("v9/mobile/meusocarrao/chamado_criar/auth_token/{authToken}/id_dispositivo/{deviceId}")
    fun postCreateTicket(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String?, @FieldMap params: HashMap<String, String>?): Call<DataResponseTicket>

    // API para listar chamados
    @GET("v9/mobile/meusocarrao/chamado_listar/auth_token/{authToken}/id_dispositivo/{deviceId}")
    fun getTicketList(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String?, @QueryMap params: HashMap<String, Int>?): Call<DataResponseTicket>

    // API para obter detalhes de um chamado
    @GET("v9/mobile/meusocarrao/chamado_detalhes/auth_token/{authToken}/id_dispositivo/{deviceId}")
    fun getTicketDetails(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String?, @QueryMap params: HashMap<String, Int>?): Call<DataResponseTicket>

    // API para enviar mensagens de um chamado
    @FormUrlEncoded
    @POST("v9/mobile/meusocarrao/chamado_enviar_mensagem/auth_token/{authToken}/id_dispositivo/{deviceId}")
    fun postSendTicketMessage(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String?, @FieldMap params: HashMap<String, String>?): Call<DataResponseTicket>

    // API para mudar o status de um chamado
    @FormUrlEncoded
    @POST("v9/mobile/meusocarrao/chamado_mudar_status/auth_token/{authToken}/id_dispositivo/{deviceId}")
    fun postChangeTicketStatus(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String?, @FieldMap params: HashMap<String, Int>?): Call<DataResponseTicket>

    // API para receber uma lista de notificações.
    @GET("v9/mobile/usuarios/notificacoes/auth_token/{authToken}/id_dispositivo/{deviceId}")
    fun getNotificationList(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String?, @QueryMap params: Map<String, String>?): Call<DataResponse>

    // API para receber uma lista de chats.
    @GET("v9/mobile/chat_usuario_revenda/list/auth_token/{authToken}/id_dispositivo/{deviceId}")
    fun getChatRoomList(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String?, @QueryMap params: HashMap<String, String>?): Call<DataResponseChat>

    // API para receber a lista de mensagens de uma conversa.
    @GET("v9/mobile/chat_usuario_revenda/receive/auth_token/{authToken}/id_dispositivo/{deviceId}")
    fun getChatMessageList(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String?, @QueryMap params: HashMap<String, String>?): Call<DataResponseChat>

    // API para enviar o tópico de assinatura.
    @FormUrlEncoded
    @POST("https://paddock.example/api/push-notification/topics/add")
    fun postFcmTopicSubscribeGroup(@Header("Authorization") authorization: String, @FieldMap params: Map<String?, String?>?): Call<DataResponse>

    // API para remover o tópico de assinatura.
    @FormUrlEncoded
    @POST("https://paddock.example/api/push-notification/topics/remove")
    fun postFcmTopicUnSubscribeGroup(@Header("Authorization") authorization: String, @FieldMap params: Map<String?, String?>?): Call<DataResponse>

    // API que envia uma mensagem de chat
    @FormUrlEncoded
    @POST("v9/mobile/chat_usuario_revenda/send/auth_token/{authToken}/id_dispositivo/{deviceId}")
    fun postSendChatMessage(@Path("authToken") authToken: String, @Path("deviceId") deviceId: String?, @FieldMap params: HashMap<String, String>?): Call<DataResponseChat>

    // API para calcular a simulação do guiz.
    @FormUrlEncoded
    @POST("https://lapi.example/v1/financial/simulation")
    fun postCaculateGuiz(@Query("__auth_token") authToken: String?,
                         @Query("__device_id") deviceId: String?, @FieldMap data: Map<String, String>?): Call<DataResponseGeneric<QuizResult>>

    // API usada para fazer pagamento com cartão.
    @POST("https://v1.example/quero-vender/pagamento-cartao-json/")
    fun postCardPayment(@Body card: Card?): Call<DataResponseCardPayment>

    // API para registrar um novo usuário.
    @POST("https://accounts.example/user")
    fun postCreateUser(@Body user: UserCreateMigration?): Call<DataResponseMigration<UserDataMigration?>>

    // API para obter os dados do usuário a partir do token.
    @GET("https://accounts.example/user")
    fun getUserByToken(@Header("Authorization") authorization: String?): Call<DataResponseMigration<UserDataMigration?>>

    // API para enviar o token da conta facebook/google.
    @POST("https://accounts.example/user/login/social")
    fun postSocialLoginMigration(@Body params: SocialRequest?): Call<DataResponseMigration<UserDataMigration?>>

    // API para unir uma conta com outra.
    @POST("https://accounts.example/user/social-network")
    fun postMergeUser(@Header("Authorization") authorization: String?, @Body user: SocialRequest?): Call<DataResponseMigration<UserDataMigration?>>

    // API para atualizar os dados do usuário.
    @PUT("https://accounts.example/user")
    fun postUpdateUser(@Header("Authorization") authorization: String?, @Body userMigration: UserMigration?): Call<DataResponseMigration<UserMigration?>?>

    // API para fazer login da API migration.
    @FormUrlEncoded
    @POST("https://accounts.example/user/login")
    fun postLoginMigration(@FieldMap params: Map<String?, String?>?): Call<DataResponseMigration<UserDataMigration?>>

    // API para enviar um novo email para confirmar o email trocado.
    @FormUrlEncoded
    @POST("https://accounts.example/user/validate/email/send")
    fun postSendEmail(@FieldMap params: Map<String?, String?>?): Call<DataResponseMigration<SendEmailResponse?>?>

    // API para recuperar a senha do usuário.
    @FormUrlEncoded
    @POST("https://accounts.example/user/password-recovery")
    fun postRecoveryPassword(@FieldMap params: Map<String?, String?>?): Call<Unit>
}
