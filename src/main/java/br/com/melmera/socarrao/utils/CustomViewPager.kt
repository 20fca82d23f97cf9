package br.com.melmera.socarrao.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    /**
     * When false, touches are neither consumed nor intercepted, so children still receive them.
     * setCurrentItem still changes pages.
     */
    private var swipeEnabled: Boolean = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (this.swipeEnabled) {
            return super.onTouchEvent(event)
        }
        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (this.swipeEnabled) {
            return super.onInterceptTouchEvent(event)
        }
        return false
    }

    /**
     * Metodo que desabilita/habilita a troca de paginas pelo slide
     * @param enabled True se o slide esta habilitado e False se esta desabilitado
     */
    fun setSwipeEnabled(enabled: Boolean) {
        this.swipeEnabled = enabled
    }

}
