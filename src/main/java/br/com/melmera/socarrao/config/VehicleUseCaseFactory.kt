/*
 * Produces a VehicleUseCase by resolving a VehicleApi from the module's instance registry and
 * passing it, with the Android context, to VehicleUseCaseImpl.
 */
package br.com.melmera.socarrao.config

import br.com.melmera.socarrao.advertisement.newAd.interactor.VehicleUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.VehicleUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import org.koin.android.ext.koin.androidContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class VehicleUseCaseFactory(private val module: ModuleDefinition) :
    Function1<ParameterList, VehicleUseCase> {
    override fun invoke(it: ParameterList): VehicleUseCase {
        // As in the Ad and Cupon factories, the VehicleApi comes before the context in this
        // constructor. Each invoke makes a new VehicleUseCaseImpl and ignores its ParameterList.
        return VehicleUseCaseImpl(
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
