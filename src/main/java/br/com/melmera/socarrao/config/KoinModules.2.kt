package br.com.melmera.socarrao.config

import android.content.Context

import br.com.melmera.socarrao.advertisement.newAd.interactor.AdsListUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.AdsListUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.interactor.DeleteAdUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.DeleteAdUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.interactor.GetUserUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.GetUserUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.interactor.LeadRevenda
import br.com.melmera.socarrao.advertisement.newAd.interactor.LeadRevendaImpl
import br.com.melmera.socarrao.advertisement.newAd.interactor.RemoveAdUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.RemoveAdUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.interactor.SearchPlateUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.SearchPlateUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.interactor.SendImageDocumentsUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.SendImageDocumentsUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.service.UserApi
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import br.com.melmera.socarrao.locationPermission.location.interactor.LocationManager
import br.com.melmera.socarrao.locationPermission.location.interactor.LocationManagerImpl

import okhttp3.OkHttpClient

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

val uiModule =
    module {
        uiModuleDefinition(this)
    }

val repositoryModule =
    module {
        // VehicleApi and UserApi are not defined in this module; another module loaded in the same
        // Koin start must provide them, or the first request for these use cases throws.
        single<SearchPlateUseCase> { SearchPlateUseCaseImpl(get<VehicleApi>()) }
        // androidContext() needs Koin started with an Android context. Each single here is built
        // once, on first request, and then shared.
        single<LeadRevenda> { LeadRevendaImpl(androidContext(), get<VehicleApi>()) }
        single<AdsListUseCase> { AdsListUseCaseImpl(androidContext(), get<VehicleApi>()) }
        single<RemoveAdUseCase> { RemoveAdUseCaseImpl(androidContext(), get<VehicleApi>()) }
        single<DeleteAdUseCase> { DeleteAdUseCaseImpl(androidContext(), get<VehicleApi>()) }
        // get<Context>() resolves the same Context that androidContext() registers.
        single<LocationManager> { LocationManagerImpl(get<Context>()) }
        single<SendImageDocumentsUseCase> {
            SendImageDocumentsUseCaseImpl(get<VehicleApi>(), androidContext())
        }
        single<GetUserUseCase> { GetUserUseCaseImpl(get<UserApi>()) }
    }

val remoteModule =
    module {
        single { provideOkHttpClient() }
        // Retrofit takes the single OkHttpClient above, so both share one client instance.
        single { provideRetrofit(get<OkHttpClient>()) }
    }

val servicesModule =
    module {
        servicesModuleDefinition(this)
    }
