/*
 * Confirmation bottom sheet that shows a title and a question, with a confirm button that runs the
 * caller's CallBack and a cancel button that only closes it. newInstance stores the texts and the
 * callback on a new instance, onCreateView binds the views and fills the texts, and each onResume
 * sizes the sheet's peek height to the laid-out content.
 */
package br.com.melmera.socarrao.utils

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.UserData
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics

class BottomSheetDefault : BottomSheetDialogFragment() {

    companion object {
        val FRAGMENT_KEY = "BottomSheetDefault"
    }

    private val TAG = javaClass.simpleName

    private var callBack: CallBack? = null
    private var bottomSheetPeekHeight: Int = 0
    private var bottomSheet: View? = null
    private var mUserData: UserData? = null
    private var title: String? = null
    private var question: String? = null

    lateinit var buttonSave: Button
    lateinit var buttonCancelar: LinearLayout
    lateinit var textViewQuestion: TextView
    lateinit var textViewTitle: TextView

    /**
     * Called on an existing instance but returns a separate one; the values live in plain fields
     * rather than in arguments, so only the returned instance has them.
     */
    fun newInstance(title: String, question: String, callBack: CallBack): BottomSheetDefault {
        val bsd = BottomSheetDefault()
        bsd.callBack = callBack
        bsd.title = title
        bsd.question = question
        return bsd
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore) without the texts and callBack that
        // only newInstance sets: the sheet closes, and the caller's step opens it again.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.bottom_sheet_dialog_default, container)

        bottomSheet = view?.findViewById(R.id.rv_bottom_sheet)

        // The four views come from the socarrao.devmaker.com.br.socarrao R class rather than the
        // imported one, and these lateinit fields must be set before loadInit reads them.
        buttonSave = view!!.findViewById(socarrao.devmaker.com.br.socarrao.R.id.buttonSave)
        buttonCancelar = view!!.findViewById(socarrao.devmaker.com.br.socarrao.R.id.buttonCancelar)
        textViewQuestion = view!!.findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewQuestion)
        textViewTitle = view!!.findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewTitle)

        buttonSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Needs a sheet built through newInstance; the callback runs before the dialog
                // closes.
                callBack!!.callBack()
                dialog?.dismiss()

            }
        })

        buttonCancelar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cancel closes the sheet without calling the callback.
                dialog?.dismiss()
            }
        })

        bottomSheetPeekHeight =
            resources.getDimensionPixelSize(R.dimen.bottom_sheet_default_peek_height)

        // Runs only after the lookups above, since it writes to the lateinit text views.
        loadInit()

        return view
    }

    private fun loadInit() {
        textViewTitle.text = title
        textViewQuestion.text = question
    }

    override fun onResume() {
        super.onResume()
        // Applied again on every resume, so the peek height follows the content each time the
        // sheet comes back to the foreground.
        setUpBottomSheet()
    }

    private fun setUpBottomSheet() {
        // The 300 ms delay lets the dialog lay out the content so that bottomSheet has its
        // measured height; Handler() posts to the current thread's looper.
        Handler().postDelayed(Runnable {
            try {
                val viewHeight = bottomSheet!!.height
                // The behavior sits on the sheet container the dialog wraps this view in. Any
                // failure is reported to Crashlytics and the dialog is dismissed.
                val b = BottomSheetBehavior.from(requireView().parent as View)
                // A peek height equal to the content height makes the collapsed sheet show all of
                // it.
                b.peekHeight = viewHeight
            }catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
                dialog?.dismiss()
            }
        }, 300)
    }

    override fun getTheme(): Int {
        // Material light bottom-sheet dialog theme applied to this dialog.
        return R.style.Theme_MaterialComponents_Light_BottomSheetDialog
    }

    interface CallBack {
        fun callBack()
    }
}
