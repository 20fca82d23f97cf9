/*
 * Shows a dialog built from the dialog_information layout whose only control is a close icon. The
 * caller's CallBack runs when that icon is tapped, and then the dialog is dismissed. The window is
 * made borderless so that only the inflated layout is drawn.
 */
package br.com.melmera.socarrao.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import br.com.melmera.socarrao.R

class DialogInformation : DialogFragment() {

    companion object {

        /**
         * This is the only place the callback is set. A dialog created any other way, including
         * one the system rebuilds on restore, has a null callback, so tapping the close icon then
         * only dismisses it.
         */
        fun newInstance(callBack: CallBack): DialogInformation {
            val dialog = DialogInformation()
            dialog.callBack = callBack
            return dialog
        }
    }

    private var callBack: CallBack? = null

    private var title: String? = null
    private var question: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.dialog_information, container, false)

        // Makes the window background transparent so the layout's own shape shows, and removes the
        // title bar.
        if (dialog != null && dialog?.window != null) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

        // The callback runs before the dismiss. When the callback is null, the safe call skips it
        // and the dialog still closes.
        view.findViewById<ImageView>(R.id.imageViewClose).setOnClickListener {
            callBack?.callBack()
            dialog?.dismiss()
        }

        return view
    }

    interface CallBack {
        fun callBack()
    }
}
