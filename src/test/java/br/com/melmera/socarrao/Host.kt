package br.com.melmera.socarrao

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.TokenModel
import br.com.melmera.socarrao.entity.UserDataMigration
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.retrofit.ServiceGenerator
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.ICallbackRequestMigrationLogin
import br.com.melmera.socarrao.rest.webservice.TokenWebClient
import br.com.melmera.socarrao.rest.webservice.UserWebClient
import br.com.melmera.socarrao.utils.Util
import com.squareup.picasso.Cache
import com.squareup.picasso.Picasso
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/**
 * The host's part of running the app under Robolectric: start a screen from an Intent, run the main
 * looper (and its clock) while the app's network calls answer, and start the screens it asks for.
 */
object Host {

    /** The app's AsyncTasks under way: each runs on a thread of its own, counted here. */
    private val tasks = AtomicInteger()

    /**
     * Starts the backend stand-in (once) with its seed data and points the app's setting at it;
     * gives the device the id a real one has and starts the manifest's content providers, as the
     * system does when the app's process starts (Robolectric creates them on first use only;
     * Picasso takes its context from its provider). The app's AsyncTasks run counted, so that
     * [settle] waits for them. Picasso's singleton outlives the test's App, so its memory cache is
     * emptied, as a new process has it.
     */
    fun backend() {
        ShadowPausedAsyncTask.overrideExecutor { task ->
            tasks.incrementAndGet()
            Thread { try { task.run() } finally { tasks.decrementAndGet() } }.apply { isDaemon = true }.start()
        }
        System.setProperty(ServiceGenerator.BASE_URL_PROPERTY, Backend.start())
        Backend.reset()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            app.contentResolver.acquireContentProviderClient(it.authority)?.close()
        }
        (Picasso::class.java.getDeclaredField("cache").apply { isAccessible = true }.get(Picasso.get()) as Cache).clear()
    }

    /** Opens the app from its launcher screen and follows it; returns the screen left on top. */
    fun start(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return follow(launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
    }

    /** Signs in through the accounts login, storing the user as LoginActivity does. */
    fun signIn(email: String = "ana.souza@example.com", password: String = "senha123") {
        val app = RuntimeEnvironment.getApplication()
        UserWebClient().postLoginMigration(app, email, password, object : ICallbackRequestMigrationLogin<UserDataMigration> {
            override fun onSuccess(response: UserDataMigration) {
                LocalUserDao.setUser(app, response.toUserDataOld())
            }
            override fun onError(message: String) = throw AssertionError(message)
            override fun onNotFount(message: String) = throw AssertionError(message)
            override fun unverifiedEmail(message: String) = throw AssertionError(message)
        })
        settle(500)
    }

    /**
     * The mobile token SplashActivity asks for and stores at start (the v9 calls carry it), for a
     * screen started without the splash.
     */
    fun mobileToken() {
        val app = RuntimeEnvironment.getApplication()
        TokenWebClient().getMobileToken(app, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(response: DataResponse) {
                App.setTokenModel(app, TokenModel().apply { deviceId = Util.getDeviceId(app); mobileToken = response.token ?: "" })
            }
            override fun onError(message: String) = throw AssertionError(message)
        })
        settle(200)
    }

    /** The texts shown in [view] and the visible views under it, in layout order (blank ones left out). */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts a screen's window shows (snackbars included). */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Rebuilds [activity] as the system does on a rotation (its state saved, then restored); returns the new one. */
    fun recreate(activity: Activity): Activity =
        (ShadowActivity::class.java.getDeclaredField("controller").apply { isAccessible = true }
            .get(shadowOf(activity)) as ActivityController<*>).recreate().get().also { settle(500) }

    /**
     * Runs the main looper for about [millis] of app time, and on while the app's network calls or
     * background tasks are under way, so their results arrive. While only those are awaited, app
     * time runs no faster than real time (a snackbar or a timer lasts as long as on a device).
     */
    fun settle(millis: Long = 2000) {
        val calls = ServiceGenerator.okHttpClient.dispatcher
        val looper = shadowOf(Looper.getMainLooper())
        fun busy() = calls.runningCallsCount() > 0 || tasks.get() > 0
        var left = millis
        var spins = 0
        // an answer posted to the looper may start another call: go on until all are quiet
        while ((left > 0 || busy() || !looper.isIdle) && spins++ < 3000) {
            val step = if (left > 0) 50L else 10L
            looper.idleFor(Duration.ofMillis(step))
            left -= step
            Thread.sleep(if (busy()) 10 else 2)
        }
    }

    /** Starts the next screen of the app that it asked for, or null if it asked for none. */
    fun next(): Activity? =
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.component != null }?.let { launch(it) }

    /**
     * Settles, then follows the screens the app starts, one after another, answering the system's
     * permission dialogs as a user who declines; returns the screen left on top.
     */
    fun follow(start: Activity, millis: Long = 4000): Activity {
        val screens = mutableListOf(start)
        val answered = mutableSetOf<Any>()
        while (true) {
            settle(millis)
            val top = screens.last()
            val request = shadowOf(top).lastRequestedPermission
            if (request != null && answered.add(request)) {
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
                continue
            }
            val started = next()
            if (started != null) {
                screens.add(started)
                continue
            }
            if (!top.isFinishing || screens.size == 1) return top
            screens.removeAt(screens.size - 1)
        }
    }
}
