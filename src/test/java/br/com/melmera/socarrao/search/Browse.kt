package br.com.melmera.socarrao.search

import br.com.melmera.socarrao.Host.texts
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.vehicle.RecyclerViewSearchVehicleResultAdapter
import br.com.melmera.socarrao.vehicle.SearchVehiclesResultActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The search-and-browse tests' helpers: screens kept with their lifecycle, texts and list rows. */
object Browse {

    val app: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Starts [type] and settles its first calls. The stand-in answers only once the screen is up
     * (it waits on its store meanwhile), as a device draws the screen before the network answers.
     */
    fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): ActivityController<T> {
        val controller = synchronized(Backend.store) { Robolectric.buildActivity(type, intent).setup() }
        Host.settle()
        return controller
    }

    /** Opens the screen of [type] that [from] asked for last, pausing [from] as the system does. */
    fun <T : Activity> next(from: ActivityController<*>, type: Class<T>): ActivityController<T> {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: throw AssertionError("no screen started")
        check(intent.component?.className == type.name) { "started ${intent.component?.className}, not ${type.name}" }
        from.pause()
        return open(type, intent)
    }

    /** The row view of [position], laid out on a phone-sized list. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)?.itemView ?: throw AssertionError("row $position not shown")
    }

    /** The row whose texts contain [text]. */
    fun row(list: RecyclerView, text: String): View =
        (0 until (list.adapter?.itemCount ?: 0)).map { row(list, it) }.firstOrNull { v -> texts(v).any { it.contains(text) } }
            ?: throw AssertionError("no row with \"$text\"")

    /** The vehicles a results screen lists, by id, in order (the ad and loading rows left out). */
    fun vehicles(results: SearchVehiclesResultActivity): List<Int> {
        val adapter = results.findViewById<RecyclerView>(R.id.recyclerViewVehicles).adapter as RecyclerViewSearchVehicleResultAdapter
        return (0 until adapter.itemCount).map { (adapter.getItem(it) as Vehicle).vehicleId }.filter { it > 0 }
    }

    /**
     * Gives FirebaseMessaging the token a device that already registered keeps in its store (the
     * SDK's one Store, kept across the app's instances; the token itself needs a Google server).
     */
    fun cachedMessagingToken(token: String) {
        fun <T> access(member: T): T where T : java.lang.reflect.AccessibleObject = member.apply { isAccessible = true }
        val metadata = Class.forName("com.google.firebase.messaging.Metadata")
        val sender = access(metadata.getDeclaredMethod("getDefaultSenderId", FirebaseApp::class.java)).invoke(null, FirebaseApp.getInstance())
        val version = access(metadata.getDeclaredMethod("getAppVersionCode"))
            .invoke(access(metadata.getDeclaredConstructor(Context::class.java)).newInstance(app))
        FirebaseMessaging.getInstance()
        val store = access(FirebaseMessaging::class.java.getDeclaredField("store")).get(null)
        access(store.javaClass.getDeclaredMethod("saveToken", String::class.java, String::class.java, String::class.java, String::class.java))
            .invoke(store, "", sender, token, version)
    }
}
