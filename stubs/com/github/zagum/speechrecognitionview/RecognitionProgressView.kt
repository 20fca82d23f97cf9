/*
 * Stand-in for the zagum SpeechRecognitionView library (not served by any registry): a row of
 * colored dots (one per color) that bob up and down while playing and rest on the center line
 * when stopped.
 */
package com.github.zagum.speechrecognitionview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import kotlin.math.sin

/**
 * Draws one dot per color, centered as a row; while playing, each dot follows a 1.5 Hz sine wave
 * with an amplitude of twice the radius, shifted 0.8 rad per dot and independent of any sound,
 * redrawing every frame until stop() sets the dots back on the center line.
 */
class RecognitionProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var colors = intArrayOf(Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY)
    private var radiusPx = dp(5)
    private var spacingPx = dp(11)
    private var playing = false
    private var startTime = 0L

    fun setColors(colors: IntArray) {
        this.colors = colors.copyOf()
        invalidate()
    }

    fun setCircleRadiusInDp(radius: Int) {
        radiusPx = dp(radius)
        invalidate()
    }

    fun setSpacingInDp(spacing: Int) {
        spacingPx = dp(spacing)
        invalidate()
    }

    fun play() {
        if (!playing) {
            playing = true
            startTime = SystemClock.uptimeMillis()
            postInvalidateOnAnimation()
        }
    }

    fun stop() {
        playing = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val n = colors.size
        if (n == 0) return
        val rowWidth = n * 2 * radiusPx + (n - 1) * spacingPx
        var x = (width - rowWidth) / 2f + radiusPx
        val centerY = height / 2f
        val amplitude = radiusPx * 2
        val t = (SystemClock.uptimeMillis() - startTime) / 1000.0
        for (i in 0 until n) {
            val dy = if (playing) (amplitude * sin(2 * Math.PI * 1.5 * t - i * 0.8)).toFloat() else 0f
            paint.color = colors[i]
            canvas.drawCircle(x, centerY + dy, radiusPx, paint)
            x += 2 * radiusPx + spacingPx
        }
        if (playing) postInvalidateOnAnimation()
    }

    private fun dp(value: Int): Float = value * resources.displayMetrics.density
}
