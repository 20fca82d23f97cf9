package br.com.melmera.socarrao

import br.com.melmera.socarrao.Host.texts
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helpers of the sell-flow, chat and support screens (area a8). */
object Desk {
    /**
     * Starts the stand-in, takes the mobile token the way SplashActivity stores it (the v9 calls
     * carry it) and signs the seed user in.
     */
    fun session() {
        Host.backend()
        Host.mobileToken()
        Host.signIn()
    }

    fun shows(activity: Activity, text: String): Boolean = texts(activity).any { it.contains(text) }

    /** Each row of [recycler]'s adapter as its view shows it, bound (and laid out as a row) one by one. */
    fun rows(recycler: RecyclerView): List<View> {
        val adapter = recycler.adapter!!
        return (0 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            holder.itemView
        }
    }

    /** Clicks [button], which opens a picker for a result, and hands back [result] as the picker would. */
    fun pick(screen: Activity, button: View, result: Intent) {
        button.performClick()
        val request = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result)
    }
}
