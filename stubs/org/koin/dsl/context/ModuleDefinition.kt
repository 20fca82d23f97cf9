// Stand-in for Koin 1.0 (not served by any registry): the receiver of module { }, which declares
// definitions into the context and resolves them by type with get().
package org.koin.dsl.context

import org.koin.core.KoinContext
import org.koin.core.instance.BeanDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.definition.Definition

class ModuleDefinition(val koinContext: KoinContext) {

    inline fun <reified T : Any> single(noinline definition: Definition<T>) =
        koinContext.instanceRegistry.declare(BeanDefinition(T::class, true, definition))

    inline fun <reified T : Any> factory(noinline definition: Definition<T>) =
        koinContext.instanceRegistry.declare(BeanDefinition(T::class, false, definition))

    inline fun <reified T : Any> get(): T =
        koinContext.instanceRegistry.resolve(InstanceRequest("", T::class, null, emptyParameterDefinition())) as T
}
