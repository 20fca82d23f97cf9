/*
 * Shows a footer row that holds a progress bar; setData puts the bar in indeterminate mode, so it
 * animates without a known progress value.
 */
package br.com.melmera.socarrao.viewholder

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import br.com.melmera.socarrao.R

class LoadingViewHolder(view: View, context: Context) : MasterViewHolder(view, context) {
    private val progressBar: ProgressBar = view.findViewById(R.id.progressBarLoading)

    fun setData(){
        try {
            progressBar.isIndeterminate = true
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
