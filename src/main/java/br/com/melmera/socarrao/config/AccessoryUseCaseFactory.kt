/*
 * Builds an AccessoryUseCase for Koin. invoke takes the Android context from the module
 * definition, looks up a VehicleApi by its class in the Koin instance registry, and passes both to
 * AccessoryUseCaseImpl.
 */
package br.com.melmera.socarrao.config

import br.com.melmera.socarrao.advertisement.newAd.interactor.AccessoryUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.AccessoryUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import org.koin.android.ext.koin.androidContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AccessoryUseCaseFactory(private val module: ModuleDefinition) :
    Function1<ParameterList, AccessoryUseCase> {
    override fun invoke(it: ParameterList): AccessoryUseCase {
        // The context comes first and the VehicleApi second here. The cast throws
        // ClassCastException if the registry returns an object that is not a VehicleApi.
        return AccessoryUseCaseImpl(module.androidContext(),
            module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    VehicleApi::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as VehicleApi)
    }
}
