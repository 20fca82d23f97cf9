/*
 * Phone input mask for an EditText that starts as (##) ####-#####; when a single change inserts 15
 * characters, it moves the hyphen so that nine-digit numbers read (##) #####-####.
 */
package br.com.melmera.socarrao.utils

import android.text.TextWatcher
import android.widget.EditText
import com.github.leonardoxh.masks.InputMask

class BrazilianPhoneMask(mEditText: EditText) : InputMask(mEditText, DEFAULT_BRAZIL) {

    companion object {
        const val DEFAULT_BRAZIL = "(##) ####-#####"
    }

    var editText: EditText

    init {
        editText = mEditText
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)

        if (count == 15) {
            // Move the hyphen one digit to the right for nine-digit numbers
            var phoneNumber = editText.text.toString().replace("-", "")
            // Example: (11) 9999-99999 loses its hyphen to become (11) 999999999, and the first 10
            // characters "(11) 99999" plus "-" plus "9999" give (11) 99999-9999.
            var firstPhonePart = phoneNumber.substring(0, 10)
            firstPhonePart += "-"
            firstPhonePart += phoneNumber.substring(10, phoneNumber.length)
            phoneNumber = firstPhonePart

            mMask = "(##) #####-####"
            // The listener is detached during setText so that the rewrite does not re-enter
            // onTextChanged.
            editText.removeTextChangedListener(this as TextWatcher)
            editText.setText(phoneNumber)
            editText.addTextChangedListener(this)
        } else {
            // Any other change restores the default mask.
            mMask = "(##) ####-#####"
        }
    }
}
