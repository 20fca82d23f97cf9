/*
 * Creates a PhotoUseCase by resolving a VehicleApi from the Koin instance registry by its class.
 * It hands that API, after the Android context, to PhotoUseCaseImpl.
 */
package br.com.melmera.socarrao.config

import br.com.melmera.socarrao.advertisement.newAd.interactor.PhotoUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.PhotoUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import org.koin.android.ext.koin.androidContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class PhotoUseCaseFactory(private val module: ModuleDefinition) :
    Function1<ParameterList, PhotoUseCase> {
    override fun invoke(it: ParameterList): PhotoUseCase {
        // A new PhotoUseCaseImpl is built on every invoke. The cast to VehicleApi throws
        // ClassCastException if the registry returns another type.
        return PhotoUseCaseImpl(module.androidContext(),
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
