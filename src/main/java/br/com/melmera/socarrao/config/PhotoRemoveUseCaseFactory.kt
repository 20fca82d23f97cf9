/*
 * Builds PhotoRemoveUseCase instances by combining the module's Android context with a VehicleApi
 * obtained from the Koin instance registry. The parameter list passed to invoke is not read.
 */
package br.com.melmera.socarrao.config

import br.com.melmera.socarrao.advertisement.newAd.interactor.PhotoRemoveUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.PhotoRemoveUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import org.koin.android.ext.koin.androidContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/**
 * Implements Function1 over ParameterList, so an instance can be called like a function that
 * yields a PhotoRemoveUseCase.
 */
internal class PhotoRemoveUseCaseFactory(private val module: ModuleDefinition) :
    Function1<ParameterList, PhotoRemoveUseCase> {
    override fun invoke(it: ParameterList): PhotoRemoveUseCase {
        // The context goes first and the VehicleApi second, matching the PhotoRemoveUseCaseImpl
        // constructor order.
        return PhotoRemoveUseCaseImpl(module.androidContext(),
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
