/*
 * A bottom-sheet dialog that asks the user to confirm their phone and cpf, then saves them into
 * the locally stored user. When cpf or phone is passed to newInstance, the dialog shows them as
 * text beside the stored user's name. When both are null, it shows a masked phone input instead.
 * onCreateView binds the views and loads the user from LocalUserDao before loadInit fills them.
 * Save writes the values into that user and passes it to postUpdateUserWS. Save and cancel both
 * invoke the callback and dismiss the dialog.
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
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.utils.BrazilianPhoneMask
import br.com.melmera.socarrao.utils.Util

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.FirebaseCrashlytics

class ConfirmeUserBottomSheet : SuperBottomSheetUser() {

    private val TAG = ConfirmeUserBottomSheet::class.java.simpleName
    private var bottomSheet: View? = null
    /**
     * Invoked by both buttons before dismissal, but not when save finds no stored user.
     */
    private var callBack: CallBack? = null



    companion object{
        /**
         * The simple class name, usable as a fragment tag when showing the sheet.
         */
        val FRAGMENT_KEY: String = ConfirmeUserBottomSheet::class.java.simpleName
    }

    lateinit var editTextPhone: EditText
    lateinit var linearLayoutEdit: LinearLayout
    lateinit var linearLayoutInfos: LinearLayout
    lateinit var textViewTitle: TextView
    lateinit var textViewName: TextView
    lateinit var textViewCpf: TextView
    lateinit var textViewPhone: TextView
    lateinit var buttonCancelar: LinearLayout
    lateinit var buttonSave: Button
    lateinit var textViewbuttonCancelar: TextView

    /**
     * Set only by newInstance. If cpf and phone are both null, loadInit picks the edit layout.
     */
    private var cpf: String? = null
    private var phone: String? = null
    private var title: String? = null
    /**
     * Loaded once per onCreateView. Save mutates its user in place before posting it.
     */
    private var mUserData: UserData? = null

    /**
     * This is an instance method, so callers need some instance to reach it. It returns a fresh
     * sheet whose private fields are assigned directly rather than through a Bundle.
     */
    fun newInstance(
        title: String,
        phone: String?,
        cpf: String?,
        callBack: CallBack
    ): ConfirmeUserBottomSheet {
        val confirmeUserBottomSheet = ConfirmeUserBottomSheet()
        confirmeUserBottomSheet.title = title
        confirmeUserBottomSheet.callBack = callBack
        confirmeUserBottomSheet.cpf = cpf
        confirmeUserBottomSheet.phone = phone
        return confirmeUserBottomSheet
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.bottom_sheet_dialog, container)
        bottomSheet = rootView.findViewById(R.id.rv_bottom_sheet)
        buttonSave = rootView.findViewById(socarrao.devmaker.com.br.socarrao.R.id.buttonSave)
        buttonCancelar = rootView.findViewById(socarrao.devmaker.com.br.socarrao.R.id.buttonCancelar)
        textViewPhone = rootView.findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewPhone)
        textViewCpf = rootView.findViewById(R.id.textViewCpf)
        textViewName = rootView.findViewById(R.id.textViewName)
        textViewTitle = rootView.findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewTitle)
        linearLayoutInfos = rootView.findViewById(R.id.linearLayoutInfos)
        linearLayoutEdit = rootView.findViewById(socarrao.devmaker.com.br.socarrao.R.id.linearLayoutEdit)
        editTextPhone = rootView.findViewById(socarrao.devmaker.com.br.socarrao.R.id.editTextPhone)
        textViewbuttonCancelar = rootView.findViewById(R.id.textViewbuttonCancelar)

        // Formats the digits as they are typed. Only the edit layout uses this field.
        editTextPhone.addTextChangedListener(BrazilianPhoneMask(editTextPhone))

        // activity!! throws if the fragment is detached, which onCreateView does not expect.
        mUserData = LocalUserDao.getUser(activity!!.baseContext)

        buttonSave.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // This copies the phone and cpf given to newInstance into the stored user. Without
                // them (the edit layout) the typed phone is taken and the stored cpf kept.
                if(mUserData != null){
                    if(mUserData!!.user != null){
                        mUserData!!.user!!.phone = phone ?: editTextPhone.text.toString()
                        mUserData!!.user!!.cpfCnpj = cpf ?: mUserData!!.user!!.cpfCnpj
                    }
                }
                // The local copy lets the null check smart-cast. With no stored user, a toast is
                // shown and the dialog stays open without the callback.
                val userData = mUserData
                if (userData == null) {
                    Util.showShortToastMessage(activity, getString(R.string.msg_error_complete_request))
                    return
                }
                postUpdateUserWS(userData)
                // The callback and dismissal run right after postUpdateUserWS returns, in the same
                // click.
                callBack?.callBack()
                dialog?.dismiss()
            }
        })

        buttonCancelar.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                callBack?.callBack()
                dialog?.dismiss()
            }
        })

        loadInit()

        return rootView
    }

    private fun loadInit() {
        // A null phone or cpf simply leaves the view empty. This runs after all views are bound.
        textViewPhone.text = phone
        textViewCpf.text = cpf
        textViewTitle.text = title
        if(mUserData != null){
            if(mUserData!!.user != null){
                textViewName.text = mUserData!!.user!!.name
            }
        }
        // For example, cpf = null and a non-null phone shows the info layout. Only when both are
        // null does the phone editor appear.
        if(cpf == null && phone == null){
            linearLayoutInfos.visibility = View.GONE
            linearLayoutEdit.visibility = View.VISIBLE
        }else{
            linearLayoutInfos.visibility = View.VISIBLE
            linearLayoutEdit.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the peek height is recomputed each time the sheet returns.
        setUpBottomSheet()
    }

    // Waits for layout so the sheet's measured height can be used as peek height
    private fun setUpBottomSheet() {
        val handler = Handler()
        handler.postDelayed({
            // The 300 ms delay can outlive the view, so a detached fragment or destroyed view
            // skips the work.
            if (!isAdded || view == null) return@postDelayed
            try {
                val bottomSheetSize = bottomSheet!!.height
                val bottomSheetBehavior: BottomSheetBehavior<*>? =
                    BottomSheetBehavior.from(requireView().parent as View)
                bottomSheetBehavior!!.peekHeight = bottomSheetSize
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
                Util.showShortToastMessage(
                    activity,
                    getString(R.string.msg_error_complete_request)
                )
                requireActivity().fragmentManager.popBackStack()
            }
        }, 300)
    }

    override fun getTheme(): Int {
        // Makes the dialog use the Material bottom-sheet dialog style.
        return R.style.Theme_MaterialComponents_Light_BottomSheetDialog
    }
}
