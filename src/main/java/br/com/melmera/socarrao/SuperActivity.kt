/*
 * Base activity that acts as a coroutine scope on the main dispatcher.
 */
package br.com.melmera.socarrao

import androidx.appcompat.app.AppCompatActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

open class SuperActivity : AppCompatActivity(), CoroutineScope by MainScope()
