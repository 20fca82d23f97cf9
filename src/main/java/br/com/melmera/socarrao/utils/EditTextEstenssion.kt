/*
 * Extensions for text views. They cover a live money mask on an EditText, reading the masked text
 * back as a Double, turning parts of a TextView's text into clickable links, and a lambda hook for
 * text changes. The mask and moneyToDouble work as a pair: the mask keeps only digits and treats
 * them as cents, and moneyToDouble divides the digits by 100.
 */
package br.com.melmera.socarrao.utils

import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import java.math.BigDecimal
import java.math.RoundingMode

fun EditText.setMoneyMask(value:Double? = null){
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            val inputText = s.toString()
            // Strips every non-digit, so "12,34" becomes 1234. An empty result, or more digits
            // than a Long can hold, gives null, and then nothing is reformatted.
            formatMoney(inputText.replace("[^\\d]".toRegex(), "").toLongOrNull())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        private fun formatMoney(money: Long?){
            if(money != null) {
                try {
                    val moneyWithCents = money.toLong()
                    val formatted = FormatHelper.toCurrency(moneyWithCents)
                    // The watcher is detached while setText runs. Otherwise setText would call
                    // afterTextChanged again and recurse without end, and it is attached again
                    // afterwards.
                    removeTextChangedListener(this)
                    // When the formatted text is 15 characters or longer, the field keeps what was
                    // typed and no longer grows the mask.
                    if (formatted.length < 15) {
                        setText(formatted)
                        // Moves the cursor to the end so that typing keeps appending digits.
                        setSelection(formatted.length)
                    }
                    addTextChangedListener(this)
                }catch (e: Exception){}
            }
        }
    })
}
fun EditText.moneyToDouble() : Double {
    val value = try {
        if(text == null)return 0.00
        // For example, "12,34" becomes "1234", which becomes 1234.0, and dividing by 100 gives
        // 12.34. Empty text fails to parse and returns 0.00 before the division.
        val withoutCents = this.text.toString().onlyNumbers()
        withoutCents.trim().toDouble()
    } catch (e: Exception) {
        return 0.00
    } / 100
    // Rounds to two decimal places
    return try {
        // Rounding HALF_UP to two places removes floating-point noise left by the division.
        BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toDouble()
    } catch (e: Exception) {
        0.00
    }
}

/**
 * Each link text must occur in this text, in the order given. Each search starts just after the
 * previous match, so a repeated text maps to its successive occurrences.
 */
fun TextView.makeLinks(vararg links: Pair<String, View.OnClickListener>) {
    val spannableString = SpannableString(this.text)
    var startIndexOfLink = -1
    for (link in links) {
        val clickableSpan = object : ClickableSpan() {
            override fun updateDrawState(textPaint: TextPaint) {
                // use this to change the link color
                textPaint.color = textPaint.linkColor
                // toggle below value to enable/disable
                // the underline shown below the clickable text
                textPaint.isUnderlineText = true
            }

            override fun onClick(view: View) {
                // Clears the selection so that the tapped link is not left highlighted.
                Selection.setSelection((view as TextView).text as Spannable, 0)
                view.invalidate()
                link.second.onClick(view)
            }
        }
        startIndexOfLink = this.text.toString().indexOf(link.first, startIndexOfLink + 1)
        spannableString.setSpan(
            clickableSpan, startIndexOfLink, startIndexOfLink + link.first.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    // LinkMovementMethod is required for taps on ClickableSpan to reach onClick.
    this.movementMethod = LinkMovementMethod.getInstance()
    this.setText(spannableString, TextView.BufferType.SPANNABLE)
}

fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit){
    this.addTextChangedListener(object : TextWatcher{
        override fun afterTextChanged(editable: Editable?) {
            // A null editable becomes the string "null" through Kotlin's nullable toString.
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    })
}
