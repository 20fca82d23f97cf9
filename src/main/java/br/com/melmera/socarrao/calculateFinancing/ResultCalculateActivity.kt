/*
 * Shows the financing result for one vehicle and lets the user recalculate it with a different
 * entry value. onCreate checks connectivity and the stored user, reads the vehicle, quiz result
 * and request from intent extras, and binds the views. It then runs loadItens, loadButtonsDefault
 * and setupRecyclerView in that order. onClickButon checks the typed entry against the vehicle's
 * price bounds, writes it into mRquestQuizResult and posts it. A successful response replaces
 * mQuizResult and reruns loadItens, setupRecyclerView and initDefault. mVehicle, mQuizResult,
 * mRquestQuizResult and mPlotsList are shared by all of these steps, and the options list and the
 * value label are rebuilt from them.
 */
package br.com.melmera.socarrao.calculateFinancing

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.SuperActivityButtons
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.FinancialResult
import br.com.melmera.socarrao.entity.QuizResult
import br.com.melmera.socarrao.entity.RequestQuiz
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.rest.webservice.CalculateQuizWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.KeyboardUtils
import br.com.melmera.socarrao.utils.MoneyTextWatcher
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.picasso.Picasso

import java.util.Calendar

class ResultCalculateActivity : SuperActivityButtons() {
    /**
     * Used as the log tag for the response name logged in onSuccess.
     */
    val TAG : String = ResultCalculateActivity::class.java.simpleName

    private var mVehicle : Vehicle? = null
    /**
     * Comes from EXTRA_REQUEST_QUIZ_OBJ. Its imput field is overwritten with each accepted entry
     * before posting, and the close menu action passes it to QuizDialog.
     */
    private var mRquestQuizResult : RequestQuiz? = null
    /**
     * The current calculation, from EXTRA_QUIZ_OBJ at first and then from each successful
     * response.
     */
    private var mQuizResult : QuizResult? = null
    /**
     * Rows for the adapter. After loadItens, index 0 holds financialResult and the rest are
     * partialOptions. Kotlin assignment shares the list object, so the insert also lands in the
     * quiz result's own partialOptions list.
     */
    private var mPlotsList: MutableList<FinancialResult> = mutableListOf()
    lateinit var mAdapter: RecyclerViewPlotsAdapter<FinancialResult>
    private var mUserData : UserData? = null

    lateinit var linearLayoutActions: LinearLayout
    lateinit var editTextImput: EditText

    lateinit var toolbar : androidx.appcompat.widget.Toolbar
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var imageViewPhoto: ImageView
    lateinit var textViewModel: TextView
    lateinit var textViewPrice: TextView
    lateinit var textViewValue: TextView
    lateinit var textViewName: TextView
    lateinit var textViewmsgAlertOld: TextView
    lateinit var textViewRates: TextView
    lateinit var recyclerViewPlots: RecyclerView
    lateinit var buttonShowPlods: Button
    lateinit var progressBarSave: ProgressBar
    lateinit var relativeLayoutRoot: RelativeLayout
    lateinit var llContent: LinearLayout
    lateinit var llContentMessage: LinearLayout
    lateinit var labelFinancingSafraDisable : TextView

    lateinit var buttonPhone: Button
    lateinit var buttonChat: Button
    lateinit var buttonWhatsApp: ImageButton
    lateinit var buttonMessage: Button

    companion object {
        /**
         * Intent keys for the request and the quiz result. The vehicle uses the literal key
         * "extraVehicleObj" instead.
         */
        const val EXTRA_REQUEST_QUIZ_OBJ = "extraRequestQuizObj"
        const val EXTRA_QUIZ_OBJ = "extraQuizObj"
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_calculate)

        try {
            // Returning here skips all view binding, so no lateinit view below is set on this
            // path; only the no-connection dialog is shown.
            if (!NetworkUtil.hasInternetConnection(this)) {
                NetworkUtil.showDialogNotConected(this, false, true)
                return
            }

            mUserData = LocalUserDao.getUser(this)
            // Aborts only when an id is present and zero or negative. A null user or a null id
            // passes through.
            if (mUserData?.user?.id != null && mUserData?.user?.id!! <= 0) {
                Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
                onBackPressed()
                return
            }

            // A missing vehicle extra leaves mVehicle null, and the first mVehicle!! below then
            // throws into the catch at the end, which shows a toast and finishes.
            if (intent.extras != null && intent.hasExtra("extraVehicleObj")) {
                mVehicle = intent.getSerializableExtra("extraVehicleObj") as Vehicle
            }
            if (intent.extras != null && intent.hasExtra(EXTRA_QUIZ_OBJ)) {
                mQuizResult = intent.getSerializableExtra(EXTRA_QUIZ_OBJ) as QuizResult
            }
            if (intent.extras != null && intent.hasExtra(EXTRA_REQUEST_QUIZ_OBJ)) {
                mRquestQuizResult = intent.getSerializableExtra(EXTRA_REQUEST_QUIZ_OBJ) as RequestQuiz
            }

            // Instent Views
            toolbar = findViewById(R.id.toolbar)
            progressBarHorizontal = findViewById(R.id.progressBarHorizontal)

            editTextImput = findViewById(R.id.editTextImput)

            imageViewPhoto = findViewById(R.id.imageViewPhoto)
            textViewModel = findViewById(R.id.textViewModel)
            textViewPrice = findViewById(R.id.textViewPrice)
            textViewName = findViewById(R.id.textViewName)
            textViewValue = findViewById(R.id.textViewValue)
            textViewmsgAlertOld = findViewById(R.id.textViewmsgAlertOld)
            textViewRates = findViewById(R.id.textViewRates)
            recyclerViewPlots = findViewById(R.id.recyclerViewPlots)
            buttonShowPlods = findViewById(R.id.buttonShowPlods)
            progressBarSave = findViewById(R.id.progressBarLoading)
            relativeLayoutRoot = findViewById(R.id.relativeLayoutRoot)
            linearLayoutActions = findViewById(R.id.linearLayoutActions)
            llContent = findViewById(R.id.llContent)
            llContentMessage = findViewById(R.id.llContentMessage)
            labelFinancingSafraDisable = findViewById(R.id.labelFinancingSafraDisable)

            buttonWhatsApp = findViewById(R.id.buttonWhatsApp)
            buttonPhone = findViewById(R.id.buttonPhone)
            buttonMessage = findViewById(R.id.buttonMessage)
            buttonChat = findViewById(R.id.buttonChat)

            // The only entry point for recalculation. The button is hidden by startLoading while a
            // request runs.
            buttonShowPlods.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickButon()
                }
            })

            buttonWhatsApp.setOnClickListener(onClickActionsButtons())
            buttonPhone.setOnClickListener(onClickActionsButtons())
            buttonMessage.setOnClickListener(onClickActionsButtons())
            buttonChat.setOnClickListener(onClickActionsButtons())

            // The first tap reveals the rates column. pressButtonShowRates then swaps in a
            // listener that does nothing.
            textViewValue.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    pressButtonShowRates()
                }
            })

            // Toolbar
            setSupportActionBar(toolbar)
            supportActionBar?.setTitle(getString(R.string.title_screen_calculate_the_plots_best))

            progressBarHorizontal.visibility = View.GONE

            // The watcher formats the text as money. onClickButon strips that formatting again
            // with getCleanString before parsing.
            editTextImput.addTextChangedListener(MoneyTextWatcher(editTextImput))

            // Order matters: views must be bound first, and loadItens must fill mPlotsList before
            // setupRecyclerView hands it to the adapter.
            loadItens()
            loadButtonsDefault()
            setupRecyclerView()

            // The alert appears only for a gap above 10 years. A vehicle built 11 years before the
            // current year shows it; one built exactly 10 years before does not.
            var ano = Calendar.getInstance().get(Calendar.YEAR)
            var anoVeiculo =  mVehicle!!.vehicleYearFabrication
            if (ano - anoVeiculo > 10) {
                textViewmsgAlertOld.visibility = View.VISIBLE
                Util.showSnackbar(this, getString(R.string.msg_alert_old_vechicle))
            }

            // ADD Keyboard Listener
            KeyboardUtils.addKeyboardToggleListener(this@ResultCalculateActivity, object : KeyboardUtils.SoftKeyboardToggleListener {
                // Hides the action buttons while the soft keyboard is open and shows them again
                // when it closes.
                override fun onToggleSoftKeyboard(isVisible: Boolean) {
                    if (isVisible) {
                        linearLayoutActions.visibility = View.GONE
                    } else {
                        linearLayoutActions.visibility = View.VISIBLE
                    }
                }
            })

            // Only the value 1 keeps the results visible. Null or any other value swaps llContent
            // for llContentMessage, with the user's name formatted into the label.
            var enableSafra = mQuizResult?.isEnableSafra
            if ((enableSafra == null) || (enableSafra != 1)) {
                llContent.visibility = View.GONE
                llContentMessage.visibility = View.VISIBLE
                var findFirstName = mUserData?.user?.name
                labelFinancingSafraDisable.text = getString(R.string.label_financing_safra_disable, findFirstName)
            }

        } catch (e: Exception) {
            // Any failure during setup is logged and recorded, a toast is shown, and the activity
            // closes.
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(this@ResultCalculateActivity, getString(R.string.msg_error_complete_request))
            finish()
        }
    }

    /**
     * One-way switch: after this, taps on textViewValue do nothing until initDefault restores the
     * listener.
     */
    private fun pressButtonShowRates() {
        textViewValue.text = getString(R.string.label_value)
        textViewRates.visibility = View.VISIBLE
        textViewValue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        })

        mAdapter.setVisibleRates()
    }

    /**
     * Called after each successful recalculation. It restores the label, hides the rates header
     * and re-arms the listener, so rates can be revealed on the adapter that setupRecyclerView
     * just built.
     */
    private fun initDefault() {
        textViewValue.text = getString(R.string.label_value_rates)
        textViewRates.visibility = View.GONE
        textViewValue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pressButtonShowRates()
            }
        })
    }

    /**
     * Each contact button is shown or hidden by displayControll for this vehicle, so mVehicle must
     * already be set.
     */
    private fun loadButtonsDefault() {
        displayControll(ButtonType.WHATSAPP, buttonWhatsApp, mVehicle!!)
        displayControll(ButtonType.PHONE, buttonPhone, mVehicle!!)
        displayControll(ButtonType.MESSAGE, buttonMessage, mVehicle!!)
        displayControll(ButtonType.CHAT, buttonChat, mVehicle!!)
    }

    /**
     * One listener shape serves all four buttons and dispatches on the clicked view's id. Each
     * call returns a new instance.
     */
    private fun onClickActionsButtons(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (v?.id == buttonWhatsApp.id) {
                    pressButton(ButtonType.WHATSAPP, mVehicle!!, mUserData)
                }
                if (v?.id == buttonChat.id) {
                    pressButton(ButtonType.CHAT, mVehicle!!, mUserData)
                }
                if (v?.id == buttonMessage.id) {
                    pressButton(ButtonType.MESSAGE, mVehicle!!, mUserData)
                }
                if (v?.id == buttonPhone.id) {
                    pressButton(ButtonType.PHONE, mVehicle!!, mUserData)
                }
            }
        }
    }

    private fun onClickButon() {
        try {
            var stringValue = MoneyTextWatcher.getCleanString(editTextImput.text.toString())
            var valueDouble = stringValue.toDouble()

            var valuePriceTOShow = mVehicle!!.vehiclePriceToShow()
            if (valueDouble >= valuePriceTOShow) {
                var priceParse = Util.formatMoneyFromDouble(mVehicle!!.vehiclePriceToShow().toString(), false)
                var msgError = getString(R.string.msg_alert_value, priceParse)
                showError(msgError)

            } else {
                var vehiclePriceInput = mVehicle!!.vehiclePriceInput
                if (valueDouble < vehiclePriceInput!!.toDouble()) {
                    var priceParse = Util.formatMoneyFromDouble(vehiclePriceInput, false)
                    var msgError = getString(R.string.msg_alert_value_min, priceParse)
                    showError(msgError)

                } else {
                    // Stored with Double.toString, so an entry of 10000 is sent as "10000.0".
                    mRquestQuizResult!!.imput =  valueDouble.toString()
                    postUpdateUserWS(mRquestQuizResult!!)
                    // The keyboard is hidden only after a valid entry. On an error snackbar it
                    // stays open for correction.
                    Util.hideKeyboard(this, currentFocus)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(this@ResultCalculateActivity, getString(R.string.msg_error_complete_request))
            finish()
        }
    }

    /**
     * Runs from onCreate and again from onSuccess, each time reading the current mQuizResult and
     * mVehicle.
     */
    private fun loadItens() {

        try {
            mPlotsList = mQuizResult!!.partialOptions!!
            var financialResult = mQuizResult!!.financialResult
            mPlotsList.add(0, financialResult!!)

            // Set layout Itens
            textViewModel.text = mVehicle!!.vehicleModel
            // The input starts with the entry value of the main financial result.
            editTextImput.setText(Util.formatMoneyFromDouble(financialResult.entry.toString(), false))

            var substrParcelado = ""
            // For installment-priced vehicles a suffix is appended. With installmentPayment 12 it
            // reads " (+ 12x)"; with 0 or less, the lowercased installment label is used.
            if (mVehicle!!.typePriceId == Vehicle.TypePrice.parcelado.value) {
                var installmentPayment = getString(R.string.label_installment).toLowerCase()

                if (mVehicle!!.installmentPayment > 0) {
                    installmentPayment = "${mVehicle!!.installmentPayment}x"
                }

                substrParcelado = " (+ ${installmentPayment})"
            }

            textViewPrice.text =  "${Util.formatMoneyFromString(mVehicle!!.vehiclePriceToShow().toString())}${substrParcelado}"

            // The URL is the base vehiclePhotoUrl plus the first photo name passed through
            // changeSizePhoto with "M" and "G". An empty photo list throws into the catch below.
            // Picasso shows no_vehicle_photo if loading fails.
            val urlPhoto = "${mVehicle?.vehiclePhotoUrl}${Util.changeSizePhoto(mVehicle?.vehiclePhotoList!![0], "M", "G")}"
            Picasso.get().load(urlPhoto)
                .error(R.drawable.no_vehicle_photo)
                .into(imageViewPhoto)

            if (mQuizResult != null) {
                textViewName.text = mQuizResult!!.name
            }

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(this@ResultCalculateActivity, getString(R.string.msg_error_complete_request))
            finish()
        }
    }

    /**
     * Builds a new adapter on every call over the current mPlotsList, so after a recalculation the
     * list shows the new rows.
     */
    private fun setupRecyclerView() {
        try {
            recyclerViewPlots.layoutManager = LinearLayoutManager(this)
            mAdapter = RecyclerViewPlotsAdapter(this, mPlotsList)
            recyclerViewPlots.adapter = mAdapter

            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                // Only fetches the tapped item; nothing else happens on a row click.
                override fun onItemClick(v: View, position: Int) {
                    try {
                        val item = mAdapter.getItem(position)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }


    // MENU ------------------------------------------------------------------------------------------------
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.actions_close, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            // Closing opens QuizDialog with the request and vehicle. Its window background is made
            // transparent before it is shown.
            R.id.action_close -> {
                var quizDialog = QuizDialog(this, mRquestQuizResult!!, mVehicle!!)
                quizDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                quizDialog.show()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    // REST --------------------------------------------------------------------------------------------------------------
    @Throws(Exception::class)
    private fun postUpdateUserWS(model: RequestQuiz) {

        startLoading()
        // Only the text before the first space of plots is sent; for example, "12 abc" sends "12".
        // The loading state begins before the call and ends in both callbacks.
        CalculateQuizWebClient().postCalculate(this, model.username, mVehicle!!.vehicleId.toString(), model.emailUser,  model.cpf, model.phone, model.imput, model.plots.split(" ")[0] , true, object : ICallbackRequest<QuizResult> {
            // Order matters: mQuizResult must be replaced before loadItens reads it, and
            // setupRecyclerView must follow so the adapter gets the rebuilt list.
            override fun onSuccess(response: QuizResult) {
                mQuizResult = response
                Util.showSnackbarGreen(this@ResultCalculateActivity, getString(R.string.rest_msg_success_result_data))
                Log.d(TAG, response.name)
                loadItens()
                setupRecyclerView()
                initDefault()
                finishLoading()
            }

            override fun onError(message: String) {
                // The error text from the web client is shown as-is in a snackbar.
                showError(message)
                finishLoading()
            }
        })
    }

    // OTHERS --------------------------------------------------------------------------------------------
    private fun startLoading() {
        // The recalculate button is gone while both progress bars show, so it cannot be tapped
        // again until finishLoading.
        buttonShowPlods.visibility = View.GONE
        progressBarHorizontal.visibility = View.VISIBLE
        progressBarSave.visibility = View.VISIBLE
    }

    private fun finishLoading() {
        buttonShowPlods.visibility = View.VISIBLE
        progressBarHorizontal.visibility = View.GONE
        progressBarSave.visibility = View.GONE
    }

    private fun showError(msg: String) {
        // All validation and request errors go through this single snackbar path.
        Util.showSnackbar(this@ResultCalculateActivity, msg)
    }
}
