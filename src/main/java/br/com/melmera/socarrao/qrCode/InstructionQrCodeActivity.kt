/*
 * Shows an instruction screen over a translucent window background, with its message drawn in a
 * bundled font. Tapping the understood button calls App.setShowQrCode(this, true) and closes the
 * screen. A helper computes the status bar height in pixels, reading the platform dimension when
 * it exists and otherwise estimating it from density.
 */
package br.com.melmera.socarrao.qrCode

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat

import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R

import kotlin.math.ceil

class InstructionQrCodeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawableResource(R.color.blackTransient)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_instruction_qrcode)

        // The variable holds a Typeface despite its name; if getFont yields null, the TextView
        // falls back to its default typeface.
        val database = ResourcesCompat.getFont(baseContext, R.font.brushaff)

        val textViewMessage = findViewById<TextView>(R.id.textViewMessage)
        textViewMessage.typeface = database

        findViewById<Button>(R.id.buttonUnderstood).setOnClickListener {
            App.setShowQrCode(this, true)
            finish()
        }
    }

    fun getStatusBarHeight(context: Context): Int {
        val result: Int
        // getIdentifier returns 0 when the platform has no such dimension, which selects the
        // fallback branch.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        result = if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            // The inner resourceId shadows the outer one and holds a dp value, not an id. For
            // example, 24 × density 2.75 gives 66 px, and 25 × 1.5 = 37.5 is rounded up to 38 px.
            val resourceId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 24f else 25f
            ceil(resourceId * context.resources.displayMetrics.density).toInt()
        }
        return result
    }
}
