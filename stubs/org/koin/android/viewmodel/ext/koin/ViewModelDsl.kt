// Stand-in for Koin 1.0 (not served by any registry): a view model definition builds a new
// instance per request; viewModel() keeps one per ViewModelStore.
package org.koin.android.viewmodel.ext.koin

import androidx.lifecycle.ViewModel
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.definition.Definition

inline fun <reified T : ViewModel> ModuleDefinition.viewModel(noinline definition: Definition<T>) =
    factory(definition)
