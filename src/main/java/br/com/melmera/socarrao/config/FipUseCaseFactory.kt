/*
 * Produces a FipUseCase by giving FipUseCaseImpl the Android context and a VehicleApi, which is
 * looked up by class in the Koin registry of the held module.
 */
package br.com.melmera.socarrao.config

import br.com.melmera.socarrao.advertisement.newAd.interactor.FipUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.FipUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import org.koin.android.ext.koin.androidContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class FipUseCaseFactory(private val module: ModuleDefinition) :
    Function1<ParameterList, FipUseCase> {
    override fun invoke(it: ParameterList): FipUseCase {
        // The as cast throws ClassCastException if the resolved object is not a VehicleApi. The
        // ParameterList argument plays no part in building the result.
        return FipUseCaseImpl(module.androidContext(),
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
