/*
 * Creates an AdUseCase whenever invoke is called. It pairs a VehicleApi, resolved by type from the
 * module's instance registry, with the Android context.
 */
package br.com.melmera.socarrao.config

import br.com.melmera.socarrao.advertisement.newAd.interactor.AdUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.AdUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import org.koin.android.ext.koin.androidContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdUseCaseFactory(private val module: ModuleDefinition) :
    Function1<ParameterList, AdUseCase> {
    override fun invoke(it: ParameterList): AdUseCase {
        // Unlike AccessoryUseCaseFactory, this constructor takes the VehicleApi first and the
        // context second. The ParameterList given to invoke is not read, and the lookup uses an
        // empty parameter definition.
        return AdUseCaseImpl(
            module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    VehicleApi::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as VehicleApi,
            module.androidContext()
        )
    }
}
