/*
 * Checks the Koin container that App.onCreate starts under Robolectric. resolve asks the registry
 * directly for a type, with an empty name and no parameters, so each call returns what the module
 * declares for it. The ViewModel test checks that instances follow their owner activity.
 */
package br.com.melmera.socarrao.config

import androidx.appcompat.app.AppCompatActivity
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap1ViewModel
import br.com.melmera.socarrao.advertisement.newAd.interactor.AccessoryUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.AccessoryUseCaseImpl
import br.com.melmera.socarrao.advertisement.newAd.interactor.SearchPlateUseCase
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** App.onCreate starts the container with the merged modules. */
@RunWith(RobolectricTestRunner::class)
class KoinModulesTest {

    private fun resolve(type: kotlin.reflect.KClass<*>) = StandAloneContext.koinContext.instanceRegistry
        .resolve(InstanceRequest("", type, null, emptyParameterDefinition()))

    @Test
    fun useCasesResolveAsSinglesOrFactories() {
        assertTrue(resolve(AccessoryUseCase::class) is AccessoryUseCaseImpl)
        // AccessoryUseCase gives a new instance on each resolve, so it is declared as a factory.
        assertNotSame(resolve(AccessoryUseCase::class), resolve(AccessoryUseCase::class))
        // SearchPlateUseCase resolves to the same object each time, so it is a single.
        assertSame(resolve(SearchPlateUseCase::class), resolve(SearchPlateUseCase::class))
    }

    @Test
    fun viewModelIsKeptPerOwner() {
        val first = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val second = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The by-delegates resolve lazily, at their first read in the assertions.
        val viewModel by first.viewModel<NewAdSteap1ViewModel>()
        val again by first.viewModel<NewAdSteap1ViewModel>()
        val other by second.viewModel<NewAdSteap1ViewModel>()

        // The same owner gets the same ViewModel; a second activity gets its own.
        assertSame(viewModel, again)
        assertNotSame(viewModel, other)
    }
}
