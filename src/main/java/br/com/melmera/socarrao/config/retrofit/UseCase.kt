/*
 * Base for use cases run as suspend functions: calling an instance as a function delegates to
 * execute, and coroutines launched in its scope run on Dispatchers.IO.
 */
package br.com.melmera.socarrao.config.retrofit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.standalone.KoinComponent
import kotlin.coroutines.CoroutineContext

abstract class UseCase<T, O>: CoroutineScope, KoinComponent {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    suspend operator fun invoke(params: T): O = execute(params)

    abstract suspend fun execute(params: T): O
}
