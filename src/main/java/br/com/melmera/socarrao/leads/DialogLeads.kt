/*
 * Shows a dialog that collects a lead's name, email and cellphone and hands them to a callback
 * supplied by the caller. newInstance must create it, because it sets the callback and title type
 * before the dialog is shown. onCreateView then reads the title type to pick the heading and wires
 * up the phone mask, the terms links, and the cancel and save buttons. Save runs checkValues, and
 * only when every field passes does it call back and dismiss.
 */
package br.com.melmera.socarrao.leads

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.SuperActivityButtons
import br.com.melmera.socarrao.newMagazine.MagazineActivity
import br.com.melmera.socarrao.utils.BrazilianPhoneMask
import br.com.melmera.socarrao.utils.makeLinks
import br.com.melmera.socarrao.utils.Util

class DialogLeads : DialogFragment() {

    lateinit var mActivity: Activity
    private lateinit var editTextCellphone: EditText
    private lateinit var textViewTerms: TextView
    private lateinit var textViewTitle: TextView
    private var callBack: CallBack? = null
    private lateinit var title: SuperActivityButtons.ButtonType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore) without the title and callBack that
        // only newInstance sets: the dialog closes, and the button opens it again.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.dialog_leads, container, false)
        // The background is made transparent so the layout's own shape shows. requestFeature must
        // come before the dialog's content is set, which is why it runs here, before the view is
        // returned.
        if (dialog != null) {
            if (dialog!!.window != null) {
                dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            }
        }
        editTextCellphone = view.findViewById(socarrao.devmaker.com.br.socarrao.R.id.editTextCellphone)
        textViewTerms = view.findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewTerms)
        textViewTitle = view.findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewTitle)

        // title is only set by newInstance, so a dialog built with the bare constructor throws
        // here. Other ButtonType values keep the layout's default heading.
        when (title) {
            SuperActivityButtons.ButtonType.PHONE -> {
                textViewTitle.text = context?.getText(R.string.title_dialog_leads_phone)
            }
            SuperActivityButtons.ButtonType.WHATSAPP -> {
                textViewTitle.text = context?.getText(R.string.title_dialog_leads_whats)
            }
            else -> {}
        }

        // The watcher formats digits as they are typed, so both checkValues and the callback
        // receive the masked text rather than bare digits.
        editTextCellphone.addTextChangedListener(BrazilianPhoneMask(editTextCellphone))
        // Each pair links a phrase in the terms text to a handler. The handler opens
        // MagazineActivity with the page address and the app name as extras.
        textViewTerms.makeLinks(
            Pair("TERMO DE USO", View.OnClickListener {
                startActivity(Intent(context,
                    MagazineActivity::class.java).putExtra("url_extra",
                    "https://www.autoportal.example/termos-de-uso")
                    .putExtra("title_extra", getString(R.string.app_name)))
            }),
            Pair("POLITICA DE PRIVACIDADE", View.OnClickListener {
                startActivity(Intent(context,
                    MagazineActivity::class.java).putExtra("url_extra",
                    "https://www.autoportal.example/politica-de-privacidade/")
                    .putExtra("title_extra", getString(R.string.app_name)))
            })
        )
        val buttonCancel: LinearLayout = view.findViewById(R.id.buttonCancelar)
        // Cancel only dismisses, so the callback never fires and the caller receives nothing.
        buttonCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog?.dismiss()
            }
        })
        val buttonsave: Button = view.findViewById(R.id.buttonSave)
        buttonsave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A failed check leaves the dialog open with the field error showing. Only a full
                // pass sends name, email and phone, in that order, and then closes the dialog.
                if (checkValues(view)) {
                    callBack!!.callBack(
                        requireView().findViewById<EditText>(R.id.editTextName).text.toString(),
                        requireView().findViewById<EditText>(R.id.editTextEmail).text.toString(),
                        editTextCellphone.text.toString())
                    dialog?.dismiss()
                }
            }
        })
        return view
    }

    /**
     * All three errors are cleared first so a message from an earlier attempt doesn't linger. The
     * fields are checked in the order name, email, phone, and the method returns false at the
     * first failure. For example, an empty name together with a bad email shows only the name
     * error.
     */
    private fun checkValues(view: View): Boolean {
        requireView().findViewById<EditText>(R.id.editTextName).error = null
        requireView().findViewById<EditText>(R.id.editTextEmail).error = null
        editTextCellphone.error = null
        if (!Util.isValidNameAndLastName(view.findViewById<EditText>(R.id.editTextName).text.toString())) {
            view.findViewById<EditText>(R.id.editTextName).error =
                getString(R.string.register_msg_empty_name)
            return false
        }
        if (!Util.isValidEmail(view.findViewById<EditText>(R.id.editTextEmail).text.toString())) {
            view.findViewById<EditText>(R.id.editTextEmail).error =
                getString(R.string.login_msg_empty_username)
            return false
        }
        if (!Util.isValidPhone(editTextCellphone.text.toString())) {
            view.findViewById<EditText>(R.id.editTextCellphone).error =
                getString(R.string.register_msg_empty_phone)
            return false
        }
        return true
    }

    /**
     * The caller implements this to receive the entries after they pass validation.
     */
    interface CallBack {
        fun callBack(name: String, email: String, telefone: String)
    }

    companion object {
        /**
         * Use this instead of the constructor, since callBack and title are set nowhere else and
         * onCreateView and the save button depend on them.
         */
        fun newInstance(
                        mActivity: Activity,
                        callBack: CallBack,
                        title: SuperActivityButtons.ButtonType): DialogLeads {
            var newDialogLeads = DialogLeads()
            newDialogLeads.callBack = callBack
            newDialogLeads.mActivity = mActivity
            newDialogLeads.title = title
            return newDialogLeads
        }
    }


}
