// Stand-in for Koin 1.0 (not served by any registry): a lazy view model from the started context,
// kept in the owner's ViewModelStore so it survives configuration changes.
package org.koin.androidx.viewmodel.ext.android

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext

inline fun <reified T : ViewModel> LifecycleOwner.viewModel(): Lazy<T> = lazy {
    ViewModelProvider(this as ViewModelStoreOwner, object : ViewModelProvider.Factory {
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM = modelClass.cast(
            StandAloneContext.koinContext.instanceRegistry.resolve(
                InstanceRequest("", modelClass.kotlin, null, emptyParameterDefinition())
            )
        )!!
    }).get(T::class.java)
}
