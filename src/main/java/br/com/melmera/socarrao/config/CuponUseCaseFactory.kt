/*
 * Supplies a CuponUseCase. Each invoke builds a new CuponUseCaseImpl from a VehicleApi found in
 * the instance registry and the Android context of the stored module definition.
 */
package br.com.melmera.socarrao.config

import br.com.melmera.socarrao.advertisement.newAd.interactor.CuponUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.CuponUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import org.koin.android.ext.koin.androidContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/**
 * Keeps the ModuleDefinition so that both the registry and androidContext are reached through it
 * when invoke runs, not when the factory is constructed.
 */
internal class CuponUseCaseFactory(private val module: ModuleDefinition) :
    Function1<ParameterList, CuponUseCase> {
    override fun invoke(it: ParameterList): CuponUseCase {
        return CuponUseCaseImpl(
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
