package br.com.melmera.socarrao.utils

import android.view.View

import androidx.constraintlayout.widget.Group

/**
 * A Group draws nothing and takes no touches itself, so the listener goes on every view it
 * references (looked up in the ConstraintLayout that holds the group).
 */
fun Group.setAllOnClickListener(listener: View.OnClickListener?) {
    val container = parent as? View ?: return
    referencedIds.forEach { id ->
        container.findViewById<View>(id)?.setOnClickListener(listener)
    }
}
