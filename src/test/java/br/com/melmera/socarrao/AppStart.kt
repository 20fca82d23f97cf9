package br.com.melmera.socarrao

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (mvn -B test -Dtest=AppStart): runs the app in Robolectric, its host
 * here, against the backend stand-in. Launches the manifest's launcher activity through App, follows the screens it starts until
 * they settle, prints the activity on top and the texts it shows, and writes its window to
 * target/app-start.png. Left out of the plain test run (see the pom).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        Host.backend()
        val top = Host.start()

        println("Activity on top: ${top.javaClass.name}")
        Host.texts(top).forEach { println("  $it") }

        val window = top.window.decorView
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        File("target/app-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Window written to target/app-start.png")
    }

}
