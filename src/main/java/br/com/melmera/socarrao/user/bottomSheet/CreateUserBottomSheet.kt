/*
 * A bottom sheet that shows a user's name and collects a phone and an e-mail, writes them into the
 * NewUser handed to newInstance, then tells the caller through its CallBackCancel. onCreateView
 * inflates the layout, adds a phone mask, wires both buttons and then calls loadInit to fill the
 * fields. onResume later sets the sheet's peek height from the measured content. The caller reads
 * the result from the same NewUser object it passed in.
 */
package br.com.melmera.socarrao.user.bottomSheet

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.NewUser
import br.com.melmera.socarrao.utils.BrazilianPhoneMask
import br.com.melmera.socarrao.utils.Util

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CreateUserBottomSheet : SuperBottomSheetUser() {
    companion object {
        val FRAGMENT_KEY: String
        init {
            FRAGMENT_KEY = CreateUserBottomSheet::class.java.simpleName
        }
    }

    private val TAG: String = javaClass.simpleName
    private var bottomSheet: View? = null
    private var mUserData: NewUser? = null

    lateinit var editTextEmail: EditText
    lateinit var editTextPhone: EditText
    lateinit var buttonSave: Button
    lateinit var buttonCancelar: LinearLayout
    lateinit var textViewTitle: TextView
    lateinit var textViewName: TextView
    lateinit var textViewbuttonCancelar: TextView
    private var callBack: CallBackCancel? = null

    /**
     * This is an instance method, so an existing sheet is needed to call it. The user and callback
     * go only into fields, not into fragment arguments.
     */
    fun newInstance(userData: NewUser,
                    callBack: CallBackCancel): CreateUserBottomSheet {

        val createUserBottomSheet = CreateUserBottomSheet()
        createUserBottomSheet.callBack = callBack
        createUserBottomSheet.mUserData = userData
        return createUserBottomSheet
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.bottom_sheet_dialog_create_user, container)
        bottomSheet = view.findViewById(R.id.rv_bottom_sheet)

        buttonSave = view.findViewById(R.id.buttonSave)
        buttonCancelar = view.findViewById(R.id.buttonCancelar)
        textViewName = view.findViewById(R.id.textViewName)
        textViewTitle = view.findViewById(R.id.textViewTitle)
        editTextPhone = view.findViewById(R.id.editTextPhone)
        editTextEmail = view.findViewById(R.id.editTextEmail)
        textViewbuttonCancelar = view.findViewById(R.id.textViewbuttonCancelar)

        editTextPhone.addTextChangedListener(BrazilianPhoneMask(editTextPhone))
        // Values are written only when a user is set, both fields are non-empty and the e-mail is
        // valid. For example, phone "11 99999-9999" with e-mail "abc" shows the empty-email
        // message and writes nothing.
        buttonSave.setOnClickListener { v ->
            if (mUserData != null
                    && editTextPhone.text.toString() != ""
                    && editTextEmail.text.toString() != "") {

                if (Util.isValidEmail(editTextEmail.text.toString())) {
                    // Both values are stored on the shared NewUser before callBack runs, so the
                    // caller sees them when it is notified.
                    mUserData!!.phone = editTextPhone.text.toString()
                    mUserData!!.email = editTextEmail.text.toString()
                    callBack?.callBack()
                    if (dialog != null) {
                        dialog!!.dismiss()
                    }
                } else {
                    Util.showShortToastMessage(activity, getString(R.string.register_msg_empty_email))
                }
            } else {
                // Only the first missing field is reported: if both are empty, only the phone
                // message shows.
                if (editTextPhone.text.toString() == "") {
                    Util.showShortToastMessage(activity, getString(R.string.register_msg_empty_phone))
                } else if (editTextEmail.text.toString() == "") {
                    Util.showShortToastMessage(activity, getString(R.string.register_msg_empty_email))
                }
            }
        }
        buttonCancelar.setOnClickListener {
            callBack?.cancel()
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }

        loadInit()

        return view
    }

    private fun loadInit() {
        // When the stored e-mail is valid, the hidden field still holds that e-mail, so the save
        // check passes without the user typing one.
        if (mUserData != null) {
            textViewName.setText(mUserData!!.name)
            editTextEmail.setText(mUserData!!.email)
            editTextPhone.setText(mUserData!!.phone)

            // The e-mail field is only needed when the stored e-mail is not valid
            if (Util.isValidEmail(mUserData!!.email)) {
                editTextEmail.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setUpBottomSheet()
    }

    private fun setUpBottomSheet() {
        val handler = Handler()
        // The height is read after a 300 ms delay, which gives layout time to measure
        // rv_bottom_sheet; read earlier, it would still be 0.
        handler.postDelayed({
            try {
                val height = bottomSheet!!.height
                // The behavior is taken from the parent of this fragment's root view, and
                // BottomSheetBehavior.from throws if that parent has none.
                val mBehavior = BottomSheetBehavior.from(requireView().parent as View)
                mBehavior.peekHeight = height
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
                if (dialog != null) {
                    dialog!!.dismiss()
                }
            }
        }, 300)
    }

    override fun getTheme(): Int = R.style.Theme_MaterialComponents_Light_BottomSheetDialog
}
