package br.com.melmera.socarrao

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.melmera.socarrao.entity.TokenModel
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.TokenWebClient
import br.com.melmera.socarrao.utils.Util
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
        val app = RuntimeEnvironment.getApplication()
        TokenWebClient().getMobileToken(app, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(response: DataResponse) {
                val model = TokenModel()
                model.deviceId = Util.getDeviceId(app)
                model.mobileToken = response.token
                App.setTokenModel(app, model)
            }
            override fun onError(message: String) = throw AssertionError(message)
        })
        Host.settle(200)
        Host.signIn()
    }

    /** The texts shown in the screen's window (snackbars included). */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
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
