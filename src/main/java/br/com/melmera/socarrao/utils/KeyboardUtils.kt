package br.com.melmera.socarrao.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells a listener when the soft keyboard opens or closes, judged from how much of the content
 * view the visible window area leaves uncovered.
 */
class KeyboardUtils private constructor(activity: Activity, private val mCallback: SoftKeyboardToggleListener) :
    ViewTreeObserver.OnGlobalLayoutListener {

    interface SoftKeyboardToggleListener {
        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    private val mRootView: View = activity.findViewById<View>(android.R.id.content)
    private val mScreenDensity: Float = activity.resources.displayMetrics.density
    // A screen opens with the keyboard closed.
    private var prevVisible = false

    init {
        mRootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val r = Rect()
        mRootView.getWindowVisibleDisplayFrame(r)
        val heightDiff = mRootView.rootView.height - (r.bottom - r.top)
        val dp = heightDiff / mScreenDensity
        // More than 200dp hidden below the visible frame is taken as the keyboard.
        val isVisible = dp > MAGIC_NUMBER
        // The listener hears only changes, not every layout pass.
        if (isVisible != prevVisible) {
            prevVisible = isVisible
            mCallback.onToggleSoftKeyboard(isVisible)
        }
    }

    companion object {
        private const val MAGIC_NUMBER = 200

        /**
         * The listener stays attached to the activity's view tree, so it lives as long as the
         * screen does.
         */
        fun addKeyboardToggleListener(activity: Activity, listener: SoftKeyboardToggleListener) {
            KeyboardUtils(activity, listener)
        }
    }
}
