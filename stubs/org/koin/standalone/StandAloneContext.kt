// Stand-in for Koin 1.0 (not served by any registry): the started context, replaced on each start.
package org.koin.standalone

import org.koin.core.KoinContext
import org.koin.dsl.module.Module

interface KoinComponent

object StandAloneContext {
    lateinit var koinContext: KoinContext
        private set

    fun startKoin(list: List<Module>, prepare: (KoinContext) -> Unit = {}): KoinContext =
        KoinContext().also { context ->
            prepare(context)
            list.forEach { it(context) }
            koinContext = context
        }
}
