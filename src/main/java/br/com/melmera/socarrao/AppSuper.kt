package br.com.melmera.socarrao

import android.app.Application

/**
 * Keeps the running Application, so code without a Context of its own (bottom sheets, callbacks)
 * can still reach one.
 */
open class AppSuper : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private var instance: AppSuper? = null

        fun get(): AppSuper? = instance
    }
}
