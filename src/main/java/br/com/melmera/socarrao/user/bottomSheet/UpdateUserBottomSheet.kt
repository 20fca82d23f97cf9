/*
 * Shows a bottom-sheet dialog that lets the user edit the stored user's phone number. onCreateView
 * inflates the layout, binds the views, loads the local user and wires the save and cancel
 * buttons, then loadInit fills the title and name and switches to the edit section. Each onResume
 * schedules setUpBottomSheet, which sizes the peek height from the measured sheet. Save writes the
 * masked phone into the loaded UserData, posts it with postUpdateUserWS and fires callBack, while
 * cancel fires callBack only when the sheet is not required.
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

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import br.com.melmera.socarrao.AppSuper
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.utils.BrazilianPhoneMask
import br.com.melmera.socarrao.utils.Util

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.FirebaseCrashlytics

class UpdateUserBottomSheet : SuperBottomSheetUser() {

    private val TAG = this::class.java.simpleName
    /**
     * When true, cancel closes the sheet without invoking callBack, so only a save reports back.
     */
    private var isRequired: Boolean = false
    private var callBack: CallBack? = null

    private var title: String? = null

    companion object {
        val FRAGMENT_KEY: String = UpdateUserBottomSheet::class.java.simpleName
    }

    lateinit var textViewTitle: TextView

    /**
     * Loaded on each view creation; save edits its user's phone in place before posting it.
     */
    private var mUserData: UserData? = null

    private var bottomSheet: View? = null


    lateinit var editTextPhone: EditText
    lateinit var textViewCpf: TextView
    lateinit var textViewName: TextView

    lateinit var textViewPhone: TextView

    lateinit var linearLayoutInfos: LinearLayout
    lateinit var linearLayoutEdit: LinearLayout
    lateinit var buttonCancelar: LinearLayout
    lateinit var buttonSave: Button
    lateinit var textViewbuttonCancelar: TextView

    /**
     * Configures a fresh instance through its fields rather than an arguments Bundle, so a copy
     * the system recreates starts with a null title, no callBack and isRequired false.
     */
    fun newInstance(title: String, isRequired: Boolean, callBack: CallBack): UpdateUserBottomSheet {
        val dialog = UpdateUserBottomSheet()
        dialog.title = title
        dialog.callBack = callBack
        dialog.isRequired = isRequired
        return dialog
    }

    /**
     * commitAllowingStateLoss lets the sheet be added even after the host has saved its state,
     * where a plain commit would throw; the add is then not kept in that saved state.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)


        val style = R.style.DialogStyle
        setStyle(DialogFragment.STYLE_NORMAL, style)
        val view = inflater.inflate(R.layout.bottom_sheet_dialog, container)

        bottomSheet = view.findViewById(R.id.rv_bottom_sheet)

        buttonSave = view.findViewById(socarrao.devmaker.com.br.socarrao.R.id.buttonSave)
        buttonCancelar = view.findViewById(socarrao.devmaker.com.br.socarrao.R.id.buttonCancelar)


        textViewPhone = view.findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewPhone)
        textViewCpf = view.findViewById(R.id.textViewCpf)
        textViewName = view.findViewById(R.id.textViewName)

        textViewTitle = view.findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewTitle)

        linearLayoutInfos = view.findViewById(R.id.linearLayoutInfos)
        linearLayoutEdit = view.findViewById(socarrao.devmaker.com.br.socarrao.R.id.linearLayoutEdit)


        editTextPhone = view.findViewById(socarrao.devmaker.com.br.socarrao.R.id.editTextPhone)

        textViewbuttonCancelar =
            view.findViewById(R.id.textViewbuttonCancelar)

        // The mask reformats text as it is typed, so the phone saved later is the masked string.
        editTextPhone.addTextChangedListener(BrazilianPhoneMask(editTextPhone))


        // activity!! throws if the fragment is not attached when the view is built.
        mUserData = LocalUserDao.getUser(activity!!.baseContext)

        buttonSave.text = getText(R.string.btn_save_user_edit)
        textViewbuttonCancelar.text = getText(R.string.btn_user_edit_not)

        buttonSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // The phone is copied only when both the user data and its user exist; a null user
                // still reaches postUpdateUserWS unchanged.
                if (mUserData != null) {
                    if (mUserData!!.user != null) {
                        mUserData!!.user!!.phone = editTextPhone.text.toString()
                    }
                }

                val userData = mUserData
                // With no stored user data, an error toast is shown and the sheet stays open.
                if (userData == null) {
                    Util.showShortToastMessage(
                        AppSuper.get()?.baseContext,
                        getString(R.string.msg_error_complete_request)
                    )
                    return
                }
                postUpdateUserWS(userData)
                callBack?.callBack()
                dialog?.dismiss()

            }
        })

        buttonCancelar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // Both branches dismiss; they differ only in whether callBack fires.
                if (!isRequired) {
                    callBack?.callBack()
                    dialog?.dismiss()
                } else {
                    dialog?.dismiss()
                }

            }
        })

        loadInit()
        return view
    }


    /**
     * Only the name comes from the stored user; the phone field starts empty, and a null title
     * leaves the title view blank.
     */
    private fun loadInit() {

        textViewTitle.text = title

        if (mUserData != null) {

            if (mUserData!!.user != null) {

                textViewName.text = mUserData!!.user!!.name
            }
        }

        // Hiding the info section and showing the edit section means the sheet always opens in
        // edit mode.
        linearLayoutInfos.visibility = View.GONE

        linearLayoutEdit.visibility = View.VISIBLE
    }

    /**
     * Runs on every resume, so the peek height is recomputed each time the sheet returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        setUpBottomSheet()

    }

    // Waits for the layout pass so the sheet's measured height can be used as peek height
    private fun setUpBottomSheet() {

        val handler = Handler()
        handler.postDelayed(
            {
                // The 300 ms delay can outlive the fragment; this guard skips the work once it is
                // detached or its view is gone.
                if (!isAdded || view == null) return@postDelayed
                try {
                    val height = bottomSheet!!.getHeight()
                    // The view's parent must carry a BottomSheetBehavior, or from throws and the
                    // catch closes the sheet. Example: a sheet measured at 600 px gets a 600 px
                    // peek height.
                    val mBehavior = BottomSheetBehavior.from(requireView().parent as View)
                    mBehavior.setPeekHeight(height)
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                    Util.showShortToastMessage(
                        AppSuper.get()?.baseContext,
                        getString(R.string.msg_error_complete_request)
                    )
                    dialog?.dismiss()
                }
            },
            300
        )
    }

    /**
     * Returns the same style that onCreateView passes to setStyle.
     */
    override fun getTheme(): Int {
        return R.style.DialogStyle
    }
}
