/*
 * Wires the ad-creation screens to their network layer through Koin dependency injection.
 * remoteModule supplies one shared OkHttpClient and Retrofit. servicesModule turns that Retrofit
 * into the VehicleApi and UserApi interfaces and registers the other use cases as factories.
 * repositoryModule wraps those APIs in single use case instances, and uiModule builds each view
 * model from them. Lookups cross module boundaries, so all four modules must be loaded into the
 * same Koin start-up, with an Android context set, before any view model is requested.
 */
package br.com.melmera.socarrao.config

import android.content.Context

import br.com.melmera.socarrao.advertisement.newAd.activity.MyAdsListViewModel
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdPhotoSteap4ViewModel
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap1ViewModel
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap2ViewModel
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap3ViewModel
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap5ViewModel
import br.com.melmera.socarrao.advertisement.newAd.activity.NewDoneAdViewModel
import br.com.melmera.socarrao.advertisement.newAd.activity.PlainViewModel
import br.com.melmera.socarrao.advertisement.newAd.interactor.AccessoryUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.AdUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.AdsListUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.AdsListUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.interactor.CuponUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.DeleteAdUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.DeleteAdUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.interactor.FipUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.GetUserUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.GetUserUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.interactor.LeadRevenda
import br.com.melmera.socarrao.advertisement.newAd.interactor.LeadRevendaImpl
import br.com.melmera.socarrao.advertisement.newAd.interactor.PhotoRemoveUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.PhotoUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.PlanUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.RemoveAdUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.RemoveAdUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.interactor.SearchPlateUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.SearchPlateUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.interactor.SendImageDocumentsUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.SendImageDocumentsUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.interactor.UpdateUserUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.VehicleUseCase
import br.com.melmera.socarrao.advertisement.newAd.service.UserApi
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import br.com.melmera.socarrao.locationPermission.location.interactor.LocationManager
import br.com.melmera.socarrao.locationPermission.location.interactor.LocationManagerImpl
import br.com.melmera.socarrao.rest.retrofit.ServiceGenerator

import okhttp3.OkHttpClient

import org.koin.android.ext.koin.androidContext
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.module.module

import retrofit2.Retrofit

/**
 * A thin wrapper, so the same view model definitions can be applied to any ModuleDefinition
 * through uiModuleDefinition.
 */
val uiModule =
    module {
        uiModuleDefinition(this)
    }

val repositoryModule =
    module {
        // Each single is built on first request and then reused. The VehicleApi it captures comes
        // from a factory in servicesModule, so each single holds its own API proxy made from the
        // one Retrofit.
        single<SearchPlateUseCase> { SearchPlateUseCaseImpl(get<VehicleApi>()) }
        single<LeadRevenda> { LeadRevendaImpl(androidContext(), get<VehicleApi>()) }
        single<AdsListUseCase> { AdsListUseCaseImpl(androidContext(), get<VehicleApi>()) }
        single<RemoveAdUseCase> { RemoveAdUseCaseImpl(androidContext(), get<VehicleApi>()) }
        single<DeleteAdUseCase> { DeleteAdUseCaseImpl(androidContext(), get<VehicleApi>()) }
        // Unlike its neighbours, this resolves the Context by type through get rather than through
        // androidContext().
        single<LocationManager> { LocationManagerImpl(get<Context>()) }
        single<SendImageDocumentsUseCase> {
            SendImageDocumentsUseCaseImpl(get<VehicleApi>(), androidContext())
        }
        single<GetUserUseCase> { GetUserUseCaseImpl(get<UserApi>()) }
    }

val remoteModule =
    module {
        // Both are singles, so every API created from them shares one HTTP client and one Retrofit
        // configuration.
        single { provideOkHttpClient() }
        single { provideRetrofit(get<OkHttpClient>()) }
    }

val servicesModule =
    module {
        servicesModuleDefinition(this)
    }

/**
 * The APIs, and the use cases that have no Impl single above: factories build a fresh instance on
 * each injection, so use cases hold no state shared between screens.
 */
fun servicesModuleDefinition(module: ModuleDefinition) = with(module) {
    // Retrofit.create returns a new proxy for the interface on each call, and as a factory this
    // runs on every injection.
    factory { get<Retrofit>().create(VehicleApi::class.java) }
    factory { get<Retrofit>().create(UserApi::class.java) }
    // Each definition object is constructed with the module receiver and handed to factory as the
    // definition, so it runs again on every injection.
    factory(definition = AccessoryUseCaseFactory(this))
    factory(definition = FipUseCaseFactory(this))
    factory(definition = VehicleUseCaseFactory(this))
    factory(definition = PhotoUseCaseFactory(this))
    factory(definition = AdUseCaseFactory(this))
    factory(definition = CuponUseCaseFactory(this))
    factory(definition = PhotoRemoveUseCaseFactory(this))
    factory(definition = PlanUseCaseFactory(this))
    factory(definition = UpdateUserUseCaseFactory(this))
}

fun uiModuleDefinition(module: ModuleDefinition) = with(module) {
    // viewModel definitions go through Android's ViewModel store, so a screen gets the same
    // instance back across configuration changes instead of a new one per lookup.
    viewModel {
        NewAdSteap1ViewModel(androidContext(), get<SearchPlateUseCase>(), get<AccessoryUseCase>(), get<RemoveAdUseCase>())
    }
    viewModel {
        NewAdSteap2ViewModel(androidContext(), get<FipUseCase>(), get<VehicleUseCase>())
    }
    viewModel {
        // The first argument's type is inferred from the constructor's parameter, so it resolves
        // whatever that parameter declares.
        NewAdSteap3ViewModel(get(), get<AdUseCase>(), get<PhotoUseCase>(), get<PhotoRemoveUseCase>())
    }
    viewModel {
        NewAdPhotoSteap4ViewModel(androidContext(), get<SendImageDocumentsUseCase>(), get<GetUserUseCase>(), get<UpdateUserUseCase>())
    }
    // AdUseCase is a factory, so this view model and the step 3 view model each get a separate
    // instance.
    viewModel { NewAdSteap5ViewModel(get<AdUseCase>(), get<CuponUseCase>(), androidContext()) }
    viewModel { NewDoneAdViewModel(androidContext(), get<LeadRevenda>()) }
    viewModel { PlainViewModel(get<PlanUseCase>()) }
    viewModel { MyAdsListViewModel(androidContext(), get<AdsListUseCase>(), get<DeleteAdUseCase>()) }
}

/**
 * Hands Koin the client held by ServiceGenerator, and the single in remoteModule keeps this one
 * reference for the whole app.
 */
fun provideOkHttpClient(): OkHttpClient = ServiceGenerator.okHttpClient

/**
 * The client argument comes from the OkHttpClient single, so the Retrofit built here uses that
 * same client.
 */
fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit = ServiceGenerator.retrofit(okHttpClient)
