// Stand-in for Koin 1.0 (not served by any registry): starts the container from the Application
// with the Android context registered, as androidContext() reads it.
package org.koin.android.ext.android

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.core.KoinContext
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.module.Module
import org.koin.standalone.StandAloneContext

fun ComponentCallbacks.startKoin(androidContext: Context, modules: List<Module>): KoinContext =
    StandAloneContext.startKoin(modules) { ModuleDefinition(it).single<Context> { androidContext } }
