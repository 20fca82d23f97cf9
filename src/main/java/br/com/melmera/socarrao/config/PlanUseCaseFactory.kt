/*
 * Supplies PlanUseCase objects. invoke reads the Android context from the stored module
 * definition, resolves a VehicleApi by type with empty parameters, and constructs PlanUseCaseImpl
 * from the two.
 */
package br.com.melmera.socarrao.config

import br.com.melmera.socarrao.advertisement.newAd.interactor.PlanUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.PlanUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import org.koin.android.ext.koin.androidContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/**
 * Keeps the ModuleDefinition only to reach androidContext and koinContext when invoke is called.
 */
internal class PlanUseCaseFactory(private val module: ModuleDefinition) :
    Function1<ParameterList, PlanUseCase> {
    override fun invoke(it: ParameterList): PlanUseCase {
        // The ParameterList passed to invoke is unused. The constructor order is the context, then
        // the VehicleApi.
        return PlanUseCaseImpl(module.androidContext(),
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
