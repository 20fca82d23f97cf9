/*
 * Filters an accessory list as the user types. On each text change, mAccessoryListTemp serves as
 * the full source list, the names that match are stored in mAccessoryList, and the result is
 * pushed to listChange when a callback is set.
 */
package br.com.melmera.socarrao.advertisement.newAd.util

import android.text.Editable
import android.text.TextWatcher
import br.com.melmera.socarrao.entity.Accessory
import br.com.melmera.socarrao.utils.containsAnywhere

class EditTextFilterAccessory(
    private var mAccessoryList: List<Accessory>?,
    private var mAccessoryListTemp: List<Accessory>?,
    var listChange: ((List<Accessory>?) -> Unit)? = null
) : TextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        // Empty text restores the full source list instead of running the filter.
        if (s.isEmpty()) {
            mAccessoryList = mAccessoryListTemp
            listChange?.invoke(mAccessoryListTemp)
            return
        }

        if (mAccessoryListTemp?.isNotEmpty()!!) {
            // Both sides are upper-cased before containsAnywhere, so case does not affect
            // matching, and entries with an empty name never match.
            mAccessoryList = mAccessoryListTemp?.filter { accessory ->
                accessory.name != "" && accessory.name.toUpperCase()
                    .containsAnywhere(s.toString().toUpperCase())
            } as ArrayList<Accessory>
            listChange?.invoke(mAccessoryList)

        }
    }

    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }
};
