package br.com.melmera.socarrao.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Formats a whole number as it is typed, with pt-BR grouping: "10000" becomes "10.000". With
 * decimals above 0, a typed ',' starts the fraction, which keeps at most that many digits
 * ("1234,567" with 2 becomes "1.234,56"). Callers strip the dots again before parsing.
 */
class NumberTextWatcher(private val editText: EditText, private val decimals: Int) : TextWatcher {

    private val format = DecimalFormat("#,##0", DecimalFormatSymbols(Locale("pt", "BR")))

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: return
        if (text.isEmpty()) return

        val commaIndex = if (decimals > 0) text.indexOf(',') else -1
        val integerDigits = (if (commaIndex >= 0) text.substring(0, commaIndex) else text).replace("[^\\d]".toRegex(), "")
        // More digits than a Long holds leaves the text as typed.
        val integerValue = if (integerDigits.isEmpty()) 0L else integerDigits.toLongOrNull() ?: return

        var formatted = format.format(integerValue)
        if (commaIndex >= 0) {
            val fraction = text.substring(commaIndex + 1).replace("[^\\d]".toRegex(), "").take(decimals)
            formatted += ",$fraction"
        }

        if (formatted != text) {
            // Counted from the end, so the cursor stays after the digit just typed.
            val fromEnd = text.length - editText.selectionEnd.coerceIn(0, text.length)
            editText.removeTextChangedListener(this)
            editText.setText(formatted)
            editText.setSelection((formatted.length - fromEnd).coerceIn(0, formatted.length))
            editText.addTextChangedListener(this)
        }
    }
}
