// Stand-in for Koin 1.0 (not served by any registry): definitions by type; a single is built once
// and kept, a factory builds a new instance on each request.
package org.koin.core.instance

import org.koin.core.parameter.ParameterDefinition
import org.koin.dsl.definition.Definition
import kotlin.reflect.KClass

data class InstanceRequest(
    val name: String,
    val clazz: KClass<*>,
    val scope: Any?,
    val parameters: ParameterDefinition
)

class BeanDefinition<T : Any>(val clazz: KClass<T>, val single: Boolean, val definition: Definition<T>) {
    internal var instance: T? = null
}

class InstanceRegistry {
    private val definitions = HashMap<KClass<*>, BeanDefinition<*>>()

    fun declare(bean: BeanDefinition<*>) {
        definitions[bean.clazz] = bean
    }

    fun resolve(request: InstanceRequest): Any {
        val bean = definitions[request.clazz]
            ?: throw IllegalStateException("No definition found for ${request.clazz.qualifiedName}")
        return create(bean, request)
    }

    private fun <T : Any> create(bean: BeanDefinition<T>, request: InstanceRequest): T = synchronized(bean) {
        if (bean.single) bean.instance?.let { return it }
        bean.definition(request.parameters()).also { if (bean.single) bean.instance = it }
    }
}
