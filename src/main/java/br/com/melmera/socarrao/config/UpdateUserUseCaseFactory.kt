/*
 * Builds an UpdateUserUseCase from a UserApi, looked up by class in the Koin instance registry,
 * plus the module's Android context. The sibling factories resolve a VehicleApi instead of a
 * UserApi.
 */
package br.com.melmera.socarrao.config

import br.com.melmera.socarrao.advertisement.newAd.interactor.UpdateUserUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.UpdateUserUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.service.UserApi
import org.koin.android.ext.koin.androidContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class UpdateUserUseCaseFactory(private val module: ModuleDefinition) :
    Function1<ParameterList, UpdateUserUseCase> {
    override fun invoke(it: ParameterList): UpdateUserUseCase {
        // The UserApi is the first constructor argument and the context the second. If resolve
        // returns something other than a UserApi, the cast throws ClassCastException.
        return UpdateUserUseCaseImpl(module.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                UserApi::class,
                null,
                emptyParameterDefinition()
            )
        ) as UserApi,
            module.androidContext())
    }
}
