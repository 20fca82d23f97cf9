// Stand-in for Koin 1.0 (not served by any registry): module { } declares its definitions when
// it is loaded into a context.
package org.koin.dsl.module

import org.koin.core.KoinContext
import org.koin.dsl.context.ModuleDefinition

typealias Module = (KoinContext) -> ModuleDefinition

fun module(definition: ModuleDefinition.() -> Unit): Module = { ModuleDefinition(it).apply(definition) }
