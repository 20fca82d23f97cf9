package br.com.melmera.socarrao.config

import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap1ViewModel
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap2ViewModel
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap3ViewModel
import br.com.melmera.socarrao.advertisement.newAd.interactor.AccessoryUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.AdUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.AdsListUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.CuponUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.DeleteAdUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.FipUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.GetUserUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.LeadRevenda
import br.com.melmera.socarrao.advertisement.newAd.interactor.PhotoRemoveUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.PhotoUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.PlanUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.RemoveAdUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.SearchPlateUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.SendImageDocumentsUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.UpdateUserUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.VehicleUseCase
import br.com.melmera.socarrao.advertisement.newAd.service.UserApi
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import br.com.melmera.socarrao.locationPermission.location.interactor.LocationManager

import org.koin.android.ext.koin.androidContext
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

import retrofit2.Retrofit

/**
 * Factories build a fresh instance on each injection, so use cases hold no state shared between
 * screens.
 */
val repositoryModule = module {
    // Each bare get() is resolved from the constructor's parameter type, so every type these
    // constructors take must be bound in a loaded module.
    factory { SearchPlateUseCase(get(), get(), get())}
    factory { AccessoryUseCase(get(), get(), get())}
    factory { FipUseCase(get(), get(), get())}
    factory { VehicleUseCase(get(), get(), get(), get())}
    factory { PhotoUseCase(get(), get(), get()) }
    factory { AdUseCase(get(), get(), get()) }
    factory { CuponUseCase(get(), get(), get()) }
    factory { PhotoRemoveUseCase(get(), get(), get()) }
    factory { PlanUseCase(get(), get(), get()) }
    factory { LeadRevenda(get(), get(), get()) }
    factory { AdsListUseCase(get(), get(), get()) }
    factory { RemoveAdUseCase(get(), get(), get()) }
    factory { DeleteAdUseCase(get(), get(), get()) }
    factory { LocationManager(get(), get(), get()) }
    factory { SendImageDocumentsUseCase(get(), get(), get()) }
    factory { GetUserUseCase(get(), get(), get()) }
    factory { UpdateUserUseCase(get(), get(), get()) }
}

val servicesModule = module {
    // Creates a new proxy on every injection; the Retrofit instance is looked up at that moment,
    // so resolution fails if no loaded module binds Retrofit.
    factory { get<Retrofit>().create(VehicleApi::class.java) }
    factory { get<Retrofit>().create(UserApi::class.java) }
}

val uiModule = module {
    // Koin keeps one view model per ViewModelStore owner, so it survives configuration changes.
    viewModel {
        // androidContext() throws unless the context was registered when Koin was started.
        NewAdSteap1ViewModel(androidContext(), get<SearchPlateUseCase>(), get<AccessoryUseCase>(), get<RemoveAdUseCase>())
    }
    viewModel {
        NewAdSteap2ViewModel(androidContext(), get<FipUseCase>(), get<VehicleUseCase>())
    }
    viewModel {
        // The untyped first get() takes its type from the constructor's first parameter.
        NewAdSteap3ViewModel(get(), get<AdUseCase>(), get<PhotoUseCase>(), get<PhotoRemoveUseCase>())
    }
}
