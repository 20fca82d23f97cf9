package br.com.melmera.socarrao.advertisement.newAd.activity

import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView

/**
 * Tapping the close icon at the end of the field clears its text. The drawable is the icon
 * AutoCompleteTextWatcher shows; only its width is used, for the hit zone.
 */
class AutoCompleteTouchListener(
    private val autoComplete: AutoCompleteTextView,
    private val drawableClose: Drawable?
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // compoundDrawables[2] is the end icon, present only while the field has text.
        return if (event.action == MotionEvent.ACTION_UP && drawableClose != null
            && autoComplete.compoundDrawables[2] != null
            && event.x >= autoComplete.width - autoComplete.paddingRight - drawableClose.intrinsicWidth
        ) {
            autoComplete.setText("")
            // Consumes the touch so the field's own handling of it does not run.
            true
        } else {
            false
        }
    }
}
