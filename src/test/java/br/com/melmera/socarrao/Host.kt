package br.com.melmera.socarrao

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The host's part of running the app under Robolectric: start a screen from an Intent, run the main
 * looper (and its clock) while the app's network calls answer, and start the screens it asks for.
 */
object Host {

    fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the main looper for about [millis] of app time, letting background work answer. */
    fun settle(millis: Long = 2000) {
        repeat((millis / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the next screen the app asked for, or null if it asked for none. */
    fun next(): Activity? =
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { launch(it) }

    /** Settles, then follows the screens the app starts, one after another; the last one is on top. */
    fun follow(start: Activity, millis: Long = 4000): Activity {
        var top = start
        while (true) {
            settle(millis)
            top = next() ?: return top
        }
    }
}
