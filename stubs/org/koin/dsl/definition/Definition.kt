// Stand-in for Koin 1.0 (not served by any registry): what a single, factory or viewModel builds.
package org.koin.dsl.definition

import org.koin.core.parameter.ParameterList

typealias Definition<T> = (ParameterList) -> T
