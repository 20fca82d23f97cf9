package br.com.melmera.socarrao.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import br.com.melmera.socarrao.R

class DialogDefault : DialogFragment() {

    companion object {

        /**
         * The only way to set the title, question and callback. A dialog created any other way
         * shows empty texts, and pressing save only closes it.
         */
        fun newInstance(title: String, question: String, callBack: CallBack): DialogDefault {
            val dialog = DialogDefault()
            dialog.callBack = callBack
            dialog.question = question
            dialog.title = title
            return dialog
        }
    }

    private var callBack: CallBack? = null

    private var title: String? = null
    private var question: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore) without the texts and callBack that
        // only newInstance sets: the dialog closes, and the caller's step opens it again.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.dialog_rounded, container, false)

        // The transparent background lets the rounded layout show its own corners. requestFeature
        // has to run before the window's content is set, so it stays here, before the view is
        // returned.
        if (dialog != null && dialog?.window != null) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

        view.findViewById<TextView>(R.id.textViewTitle).text = title
        view.findViewById<TextView>(R.id.textViewQuestion).text = question

        // Cancel only dismisses and never runs the callback.
        view.findViewById<LinearLayout>(R.id.buttonCancelar).setOnClickListener {
            dialog?.dismiss()
        }

        // The callback runs before the dismiss and must have been given to newInstance.
        view.findViewById<Button>(R.id.buttonSave).setOnClickListener {
            callBack?.callBack()
            dialog?.dismiss()
        }

        return view
    }

    interface CallBack {
        fun callBack()
    }
}
