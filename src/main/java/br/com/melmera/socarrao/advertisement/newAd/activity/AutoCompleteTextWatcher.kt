package br.com.melmera.socarrao.advertisement.newAd.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.AutoCompleteTextView

import br.com.melmera.socarrao.R

/**
 * Shows the close icon at the end of the field only while it has text.
 */
class AutoCompleteTextWatcher(private val autoComplete: AutoCompleteTextView) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        autoComplete.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, if (s.isNullOrEmpty()) 0 else R.drawable.ic_close_18, 0
        )
    }
}
