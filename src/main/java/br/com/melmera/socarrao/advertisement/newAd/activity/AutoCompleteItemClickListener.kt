/*
 * Copies the picked suggestion's text from the adapter into the field and puts the cursor after
 * it.
 */
package br.com.melmera.socarrao.advertisement.newAd.activity

import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView

import br.com.melmera.socarrao.search.AutoCompleteAdapter

/**
 * A suggestion picked from the state list becomes the field's text.
 */
class AutoCompleteItemClickListener(
    private val autoAdapter: AutoCompleteAdapter,
    private val autoComplete: AutoCompleteTextView
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The adapter, not the AdapterView, supplies the text for the picked position.
        autoComplete.setText(autoAdapter.getObject(position))
        // Moves the cursor to the end, so typing continues after the inserted suggestion.
        autoComplete.setSelection(autoComplete.text.length)
    }
}
