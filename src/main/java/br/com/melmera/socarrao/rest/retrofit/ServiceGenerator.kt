package br.com.melmera.socarrao.rest.retrofit

import android.content.Context
import android.os.Handler
import android.os.Looper

import br.com.melmera.socarrao.entity.ResellerInfo
import br.com.melmera.socarrao.entity.Statistic
import br.com.melmera.socarrao.rest.RestConstants
import br.com.melmera.socarrao.rest.deserializer.DoubleDeserializer
import br.com.melmera.socarrao.rest.deserializer.ResellerInfoDeserializer
import br.com.melmera.socarrao.rest.deserializer.StatisticDeserializer
import br.com.melmera.socarrao.utils.IntegerTypeAdapter

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit

/**
 * Builds the REST services over one OkHttpClient.
 *
 * The base URL of the relative paths (v9/...) is a setting: the system property
 * [BASE_URL_PROPERTY], else [DEFAULT_BASE_URL]. When it names a local server (127.0.0.1 or
 * localhost), the absolute URLs of the services reach that server too, as /<their host>/<path>.
 */
object ServiceGenerator {

    const val BASE_URL_PROPERTY = "socarrao.api.url"
    const val DEFAULT_BASE_URL = "https://api.carmarket.example/"

    val baseUrl: String
        get() = System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL

    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Int::class.javaPrimitiveType, IntegerTypeAdapter())
        .registerTypeAdapter(Int::class.javaObjectType, IntegerTypeAdapter().nullSafe())
        .registerTypeAdapter(Double::class.javaPrimitiveType, DoubleDeserializer())
        .registerTypeAdapter(Double::class.javaObjectType, DoubleDeserializer())
        .registerTypeAdapter(ResellerInfo::class.java, ResellerInfoDeserializer())
        .registerTypeAdapter(object : TypeToken<List<Statistic>>() {}.type, StatisticDeserializer())
        .create()

    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(RestConstants.TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(RestConstants.TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(RestConstants.TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            .addInterceptor(Interceptor { chain ->
                chain.proceed(chain.request().let { it.newBuilder().url(url(it.url)).build() })
            })
            .build()
    }

    /**
     * The URL as the app reaches it: when the base URL names a local server, an absolute URL of
     * another host becomes /<host>/<path> on that server.
     */
    fun url(url: HttpUrl): HttpUrl {
        val local = baseUrl.toHttpUrl()
        return if (local.host != "127.0.0.1" && local.host != "localhost" || url.host == local.host) url
        else url.newBuilder().scheme(local.scheme).host(local.host).port(local.port)
            .encodedPath("/" + url.host + url.encodedPath).build()
    }

    fun url(url: String): String = url(url.toHttpUrl()).toString()

    fun retrofit(okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    fun <S> createService(context: Context, serviceClass: Class<S>): S =
        retrofit(okHttpClient).create(serviceClass)
}
