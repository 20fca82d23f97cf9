/*
 * Final screen of the ad wizard: it shows a summary of the ad kept in an AdvertisementHolder read
 * from local storage, may collect a payment choice (payment slip or credit card), and then creates
 * or edits the ad on the server. After that it requests a payment slip or a card charge, and opens
 * the success screen. The holder, mSelectedFormOfPayment, mIsShowPayment and mAdvertisementId are
 * shared by the click handler, validation and the web callbacks. loadData in onResume must run
 * before Next is tapped, because validation and the post-save branch read mIsShowPayment.
 */
package br.com.melmera.socarrao.advertisement

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.holder.AdvertisementHolder
import br.com.melmera.socarrao.entity.response.DataResponseCardPayment
import br.com.melmera.socarrao.entity.response.DataResponseCreateAd
import br.com.melmera.socarrao.entity.response.DataResponsePaymentSlip
import br.com.melmera.socarrao.rest.webservice.AdvertisementWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.user.bottomSheet.UpdateUserBottomSheet
import br.com.melmera.socarrao.utils.DialogInformation
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import com.github.leonardoxh.masks.InputMask
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Calendar

class CreateAdSetp5Activity : AppCompatActivity() {

    private val TAG = CreateAdSetp5Activity::class.java.simpleName

    /**
     * Read in onCreate; on Next, its cpfCnpj and email are copied into the card owner data sent
     * with a card payment.
     */
    private var mUserData: UserData? = null

    lateinit var toolbar: Toolbar

    lateinit var textViewStep: TextView
    lateinit var textViewPrevious: TextView
    lateinit var textViewNext: TextView

    lateinit var textViewModel: TextView
    lateinit var textViewPrice: TextView
    lateinit var textViewGear: TextView
    lateinit var textViewFuel: TextView
    lateinit var textViewPlan: TextView
    lateinit var textViewPlanPrice: TextView

    lateinit var linearLayoutFormOfPayment: LinearLayout

    // Payment Slip
    lateinit var radioGroupPaymentForms: RadioGroup
    lateinit var radioButtonPaymentSlip: RadioButton
    lateinit var linearLayoutPaymentSlipContent: LinearLayout
    lateinit var buttonSharePDF: Button
    lateinit var buttonShareImage: Button

    // Credit Card
    lateinit var radioButtonCreditCard: RadioButton
    lateinit var linearLayoutCreditCardContent: LinearLayout
    lateinit var editTextCardName: EditText
    lateinit var editTextCardNumber: EditText
    lateinit var editTextExpiryDate: EditText
    lateinit var editTextSecurityCode: EditText

    lateinit var includeLoading: View

    /**
     * Replaced in onCreate by the stored holder, then changed by form input and server responses,
     * and written back through saveFormOnPrefs.
     */
    private var mAdvertisementHolder = AdvertisementHolder()
    /**
     * Zero means the ad has not been created in this session; a positive id makes
     * postCreateAdvertisementWS skip creation and go straight to payment, and it is kept across
     * recreation through the saved state.
     */
    private var mAdvertisementId = 0

    /**
     * Recomputed by loadData only when a plan exists; while false, validateForm passes without a
     * payment choice and the save path opens the success page directly.
     */
    private var mIsShowPayment = false

    /**
     * Holds the String tag of the checked radio; "paymentSlip" and "creditCard" are the values the
     * code compares against, and empty means nothing is chosen yet.
     */
    private var mSelectedFormOfPayment = ""

    /**
     * Its pending callbacks are removed in onDestroy, so the delayed dialog never runs on a
     * destroyed activity.
     */
    private val mDialogHandler = Handler()

    /**
     * Set when the delayed dialog fires after state was saved; onResume clears it and schedules
     * the dialog again.
     */
    private var mIsDialogInformationPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_ad_step5)

        try {
            val user = LocalUserDao.getUser(this)

            mUserData = user

            // Without a stored user and its inner user record the screen closes here, before any
            // view is bound.
            if (user == null || user.user == null) {
                Util.showShortToastMessage(this, getString(R.string.msg_error_not_logged_in))
                finish()
                return
            }

            toolbar = findViewById(R.id.toolbar)

            textViewStep = findViewById(R.id.textViewStep)
            textViewPrevious = findViewById(R.id.textViewPrevious)
            textViewNext = findViewById(R.id.textViewNext)
            
            textViewModel = findViewById(R.id.textViewModel)
            textViewPrice = findViewById(R.id.textViewPrice)
            textViewGear = findViewById(R.id.textViewGear)
            textViewFuel = findViewById(R.id.textViewFuel)
            textViewPlan = findViewById(R.id.textViewPlan)
            textViewPlanPrice = findViewById(R.id.textViewPlanPrice)

            linearLayoutFormOfPayment = findViewById(R.id.linearLayoutFormOfPayment)

            radioGroupPaymentForms = findViewById(R.id.radioGroupPaymentForms)
            radioButtonPaymentSlip = findViewById(R.id.radioButtonPaymentSlip)
            linearLayoutPaymentSlipContent = findViewById(R.id.linearLayoutPaymentSlipContent)
            buttonSharePDF = findViewById(R.id.buttonSharePDF)
            buttonShareImage = findViewById(R.id.buttonShareImage)
            radioButtonCreditCard = findViewById(R.id.radioButtonCreditCard)
            linearLayoutCreditCardContent = findViewById(R.id.linearLayoutCreditCardContent)
            editTextCardName = findViewById(R.id.editTextCardName)
            editTextCardNumber = findViewById(R.id.editTextCardNumber)
            editTextExpiryDate = findViewById(R.id.editTextExpiryDate)
            editTextSecurityCode = findViewById(R.id.editTextSecurityCode)

            includeLoading = findViewById(R.id.includeLoading)

            // Both payment panels stay hidden until a radio is checked in configRadioGroup.
            linearLayoutPaymentSlipContent.visibility = View.GONE
            linearLayoutCreditCardContent.visibility = View.GONE

            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

            supportActionBar?.title = getString(R.string.title_screen_create_advertisement)

            mAdvertisementHolder = LocalAdvertisementDao.getAdvertisementHolder(this)
            // After recreation this restores an id already returned by the server; on a fresh
            // start it is 0.
            mAdvertisementId = savedInstanceState?.getInt(SAVE_ADVERTISEMENT_ID, 0) ?: 0

            // The dialog is for new ads only; once shown, the flag is cleared and persisted, so it
            // appears once per holder.
            if(mAdvertisementHolder.showDialogInformation && !mAdvertisementHolder.isEdition) {
                showDialogInformationNow()
            }

            configRadioGroup()

            // Previous is white, and Next gets the finish label in white, on step 5 of 5.
            loadStepBottom(true, false, true, 5)

            // The mask yields a value such as "03/2030", which the Next handler splits into month
            // and year.
            editTextExpiryDate.addTextChangedListener(InputMask(editTextExpiryDate, "##/####"))

            textViewPrevious.setOnClickListener {
                onBackPressed()
            }

            // When offline, only the connection dialog is shown; nothing is read from the form or
            // sent.
            textViewNext.setOnClickListener {
                try {
                    if (!NetworkUtil.hasInternetConnection(this@CreateAdSetp5Activity)) {
                        NetworkUtil.showDialogNotConected(this@CreateAdSetp5Activity,false, false)

                    } else  {
                        // Card fields are copied into the holder only for a credit card choice,
                        // because validateForm and postCardPayment read them from the holder, not
                        // from the views.
                        if("creditCard" == mSelectedFormOfPayment) {
                            mAdvertisementHolder.card.name = editTextCardName.text.toString()
                            mAdvertisementHolder.card.number = editTextCardNumber.text.toString()
                            mAdvertisementHolder.card.securityCode = editTextSecurityCode.text.toString()
                            mAdvertisementHolder.card.user.cpfCnpj = mUserData?.user?.cpfCnpj
                            mAdvertisementHolder.card.user.email = mUserData?.user?.email

                            val expiryDate = editTextExpiryDate.text.toString()

                            // Only a full value from the "##/####" mask, seven characters, is
                            // split into a two-digit month and a four-digit year. A shorter entry
                            // clears card.month and card.year.
                            if(expiryDate.isNotEmpty() && expiryDate.length == 7) {
                                // For "03/2030" this gives month "03" and year "2030".
                                val expiryDateSplit = expiryDate.split("/")

                                mAdvertisementHolder.card.month = expiryDateSplit[0]
                                mAdvertisementHolder.card.year = expiryDateSplit[1]
                            } else {
                                mAdvertisementHolder.card.month = ""
                                mAdvertisementHolder.card.year = ""
                            }
                        }

                        // Runs after the copy above so the card checks see the current input; a
                        // failed check leaves the screen as is.
                        if (validateForm()) {
                            // Persisting before the request keeps the stored holder in step with
                            // the chosen payment form.
                            saveFormOnPrefs()

                            // An edited ad goes through the edit call and never through the
                            // creation or id-reuse branch.
                            if (mAdvertisementHolder.isEdition) {
                                postEditAdvertisementWS()
                            } else {
                                postCreateAdvertisementWS()
                            }
                        }
                    }
                } catch (exception: Exception) {
                    // Any failure in the click handler is recorded and closes the screen after a
                    // toast.
                    FirebaseCrashlytics.getInstance().recordException(exception)
                    Util.showShortToastMessage(
                        this@CreateAdSetp5Activity, getString(R.string.msg_error_complete_request)
                    )
                    finish()
                }

            }

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
            finish()
        }
    }

    private fun showDialogInformationNow() {
        // The handler binds to the looper of the main thread, where the activity is created.
        // The dialog appears 1000 ms later.
        mDialogHandler.postDelayed(
            {
                // Showing a DialogFragment after state is saved throws, so the dialog is deferred
                // and onResume schedules it again.
                if (supportFragmentManager.isStateSaved) {
                    mIsDialogInformationPending = true
                    return@postDelayed
                }
                // The flag is cleared and stored before showing, so a later onCreate does not show
                // the dialog again.
                mAdvertisementHolder.showDialogInformation = false
                saveFormOnPrefs()

                // The callback does nothing; the dialog is added under
                // UpdateUserBottomSheet.FRAGMENT_KEY as its tag.
                DialogInformation.newInstance(object : DialogInformation.CallBack {
                    override fun callBack() {
                    }
                }).show(supportFragmentManager, UpdateUserBottomSheet.FRAGMENT_KEY)
            },
            1000
        )
    }

    /**
     * The card number and security code are blanked while the holder is handed to
     * setAdvertisementHolder. They are restored in finally even if that write throws, so
     * validation and postCardPayment still read the typed values from memory.
     */
    private fun saveFormOnPrefs() {
        val card = mAdvertisementHolder.card
        val number = card.number
        val securityCode = card.securityCode
        card.number = ""
        card.securityCode = ""
        try {
            LocalAdvertisementDao.setAdvertisementHolder(this, mAdvertisementHolder)
        } finally {
            card.number = number
            card.securityCode = securityCode
        }
    }

    /**
     * Both buttons are first set to blueLight, then turned white per flag; isFinish always whitens
     * Next and swaps its label. The views are found again by id rather than through the fields,
     * and any failure is only logged and recorded.
     */
    private fun loadStepBottom(hasPrevious: Boolean, hasNext: Boolean, isFinish: Boolean, currentStep: Int) {
        try {
            val white = ContextCompat.getColor(this, R.color.white)
            val blueLight = ContextCompat.getColor(this, R.color.blueLight)

            val textViewStep = findViewById<TextView>(R.id.textViewStep)
            val textViewPrevious = findViewById<TextView>(R.id.textViewPrevious)
            val textViewNext = findViewById<TextView>(R.id.textViewNext)

            textViewStep.text = getString(R.string.advertisement_steps, currentStep, 5)

            textViewPrevious.setTextColor(blueLight)
            textViewNext.setTextColor(blueLight)

            if (hasPrevious) {
                textViewPrevious.setTextColor(white)
            }

            if (hasNext) {
                textViewNext.setTextColor(white)
            }

            if (isFinish) {
                textViewNext.text = getString(R.string.advertisement_finish)
                textViewNext.setTextColor(white)
            } else {
                textViewNext.text = getString(R.string.advertisement_next)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Returns true without inflating anything, so the options menu has no items of its own.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * The summary is reloaded on every resume, and a dialog deferred by a saved state is scheduled
     * again here.
     */
    override fun onResume() {
        super.onResume()

        loadData()

        if (mIsDialogInformationPending) {
            mIsDialogInformationPending = false
            showDialogInformationNow()
        }
    }

    override fun onDestroy() {
        mDialogHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Only the server id is saved here; the holder itself is reloaded from local storage in
     * onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(SAVE_ADVERTISEMENT_ID, mAdvertisementId)
    }

    /**
     * Fills the summary from the holder. The gear line is hidden when gearId is not positive, and
     * both plan views are hidden when there is no plan, in which case mIsShowPayment keeps its
     * previous value. Errors are logged and recorded and leave the views partly filled.
     */
    private fun loadData() {
        try {
            val model = mAdvertisementHolder.model
            textViewModel.text = model?.name
            textViewPrice.text = Util.formatMoneyFromDouble(mAdvertisementHolder.price.toString(), true)

            val fuel = mAdvertisementHolder.fuel
            textViewFuel.text = fuel?.name

            if (mAdvertisementHolder.gearId > 0) {
                val gear = mAdvertisementHolder.gear
                textViewGear.text = gear?.name
            } else {
                textViewGear.visibility = View.GONE
            }

            var plan = mAdvertisementHolder.plan

            if (plan != null) {
                textViewPlan.text = getString(R.string.advertisement_selected_plan, plan.name)
                textViewPlanPrice.text = Util.formatMoneyFromDouble(plan.price, true)

                // verifica se e para apresentar Forma de Pagamento
                mIsShowPayment = isShowPayment()

                // The payment section is only ever hidden here, never shown again by this code.
                if(!mIsShowPayment) {
                    linearLayoutFormOfPayment.visibility = View.GONE
                }
            } else {
                textViewPlan.visibility = View.GONE
                textViewPlanPrice.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Returns false for a plan whose price is non-empty and whose priceAsDouble() is 0.00.
     * Otherwise status 0 gives true and status 1 or 2 gives false. Any other status, or an
     * exception, falls through to false; for example a paid plan with status 3 shows no payment.
     */
    private fun isShowPayment(): Boolean {
        try {
            var plan = mAdvertisementHolder.plan

            if (!plan?.price.isNullOrEmpty() && plan?.priceAsDouble() == 0.00) {
                return false
            }

            if (mAdvertisementHolder.status == 0) {
                return true
            } else if (mAdvertisementHolder.status == 1 || mAdvertisementHolder.status == 2) {
                return false
            }

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        return false
    }

    /**
     * Each radio in the group needs a String tag; the cast runs outside any try block, so a
     * missing or non-String tag throws here.
     */
    private fun configRadioGroup() {
        radioGroupPaymentForms.setOnCheckedChangeListener { group, checkedId: Int ->
            val radio: RadioButton = group.findViewById(checkedId)
            mSelectedFormOfPayment = radio.tag as String

            // An empty tag still updates mSelectedFormOfPayment but leaves the holder's
            // formOfPayment unchanged.
            if(mSelectedFormOfPayment.isNotEmpty()) {
                mAdvertisementHolder.formOfPayment = mSelectedFormOfPayment
            }

            // Other ids change the selection without toggling any panel.
            when (checkedId) {
                R.id.radioButtonPaymentSlip -> {
                    linearLayoutPaymentSlipContent.visibility = View.VISIBLE
                    linearLayoutCreditCardContent.visibility = View.GONE
                }
                R.id.radioButtonCreditCard -> {
                    linearLayoutPaymentSlipContent.visibility = View.GONE
                    linearLayoutCreditCardContent.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Checks stop at the first failure, which shows a snackbar, focuses that field and returns
     * false. For a card, name "A", number set and expiry "13/2030" fail on month 13 with the
     * invalid-date message and focus the expiry field. An unknown payment value or an exception
     * also returns false.
     */
    private fun validateForm(): Boolean {
        var result = false
        try {
            if(!mIsShowPayment) {
                return true
            }

            if (mSelectedFormOfPayment.isEmpty()) {
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_select_form_of_payment))
            } else if("paymentSlip" == mSelectedFormOfPayment) {
                // Payment Slip
                result = true
            } else if("creditCard" == mSelectedFormOfPayment) {
                // Credit Card
                if(mAdvertisementHolder.card.name.isNullOrEmpty()) {
                    Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_credit_card_name))
                    editTextCardName.requestFocus()
                } else if(mAdvertisementHolder.card.number.isNullOrEmpty()) {
                    Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_credit_card_number))
                    editTextCardNumber.requestFocus()
                } else if(!isValidMonth(mAdvertisementHolder.card.month)) {
                    Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_credit_card_invalid_date))
                    editTextExpiryDate.requestFocus()
                } else if(!isValidYear( mAdvertisementHolder.card.year)) {
                    Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_credit_card_invalid_date))
                    editTextExpiryDate.requestFocus()
                } else if(mAdvertisementHolder.card.securityCode.isNullOrEmpty()) {
                    Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_credit_card_security))
                    editTextSecurityCode.requestFocus()
                } else {
                    result = true
                }
            } else {
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_form_of_payment_not_found))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)

        }

        return result
    }

    /**
     * Accepts 1 through 12; text that is not a number throws inside toInt, which is recorded and
     * gives false.
     */
    private fun isValidMonth(monthStr: String?): Boolean {
        try {
            if(monthStr.isNullOrEmpty()) {
                return false
            }
            val month = monthStr.toInt()
            return 1 <= month && 12 >= month
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)

            return false
        }
    }

    /**
     * Accepts any year equal to or after the device calendar's current year; the month is not
     * compared here, and non-numeric text gives false.
     */
    private fun isValidYear(yearStr: String?): Boolean {
        try {
            if(yearStr.isNullOrEmpty()) {
                return false
            }
            val year = yearStr.toInt()
            return Calendar.getInstance().get(Calendar.YEAR) <= year
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)

            return false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar Up button shares the back behavior, including its slide animation.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Previous and Next stay disabled while a request is running; each callback path below calls
     * finishLoading to enable them again.
     */
    private fun startLoading() {
        includeLoading.visibility = View.VISIBLE
        textViewPrevious.isEnabled = false
        textViewNext.isEnabled = false
    }

    private fun finishLoading() {
        includeLoading.visibility = View.GONE
        textViewPrevious.isEnabled = true
        textViewNext.isEnabled = true
    }

    fun showError(msg: String) {
        Util.showSnackbar(this, msg)
    }

    /**
     * With no id yet, the ad is created first and payment follows in the success callback. With an
     * id, as on a retry after a failed card charge, creation is skipped and payment starts at
     * once. In that branch the nested payment call runs startLoading again.
     */
    private fun postCreateAdvertisementWS() {
        startLoading()

        if (mAdvertisementId <= 0) {
            AdvertisementWebClient().postCreateAdvertisement(this, mAdvertisementHolder,
                    object : ICallbackRequest<DataResponseCreateAd> {
                        override fun onSuccess(response: DataResponseCreateAd) {
                            mAdvertisementId = response.advertisementId
                            mAdvertisementHolder.advertisementId = response.advertisementId

                            val vehicleList = response.vehicleList

                            if (vehicleList != null) {
                                if (vehicleList.size > 0) {
                                    // Only the first vehicle in the response is kept as vehicleId.
                                    mAdvertisementHolder.vehicleId = vehicleList[0].vehicleId
                                }
                            }

                            // The card request carries the ad id as a string, so it must be set
                            // before postCardPayment.
                            mAdvertisementHolder.card.advertisementId = mAdvertisementId.toString()

                            Log.d(TAG, "AdvertisementId: $mAdvertisementId")
                            Log.d(TAG, "VehicleId: ${mAdvertisementHolder.vehicleId}")

                            // The new ids are persisted before any payment call starts.
                            saveFormOnPrefs()
                            finishLoading()

                            // verifica se e para apresentar Forma de Pagamento
                            if(mIsShowPayment) {

                                // Any choice other than "paymentSlip", including an empty one,
                                // goes to the card payment.
                                if ("paymentSlip" == mSelectedFormOfPayment) {
                                    postPaymentSlipWS()
                                } else {
                                    postCardPayment()
                                }
                            } else {
                                openSuccessPage()
                            }
                        }

                        // The id stays 0 on failure, so the next tap on Next posts the creation
                        // again.
                        override fun onError(message: String) {
                            showError(message)
                            finishLoading()
                        }
                    }
            )

        } else {
            if ("paymentSlip" == mSelectedFormOfPayment) {
                postPaymentSlipWS()
            } else {
                postCardPayment()
            }
        }
    }

    /**
     * Unlike creation, editing does not check mAdvertisementId, so each tap posts the edit again
     * before any payment.
     */
    private fun postEditAdvertisementWS() {
        startLoading()

        AdvertisementWebClient().postEditAdvertisement(this, mAdvertisementHolder,
                object : ICallbackRequest<DataResponseCreateAd> {
                    override fun onSuccess(response: DataResponseCreateAd) {
                        Log.d(TAG, "AdvertisementId: ${mAdvertisementHolder.advertisementId}")
                        Log.d(TAG, "VehicleId: ${mAdvertisementHolder.vehicleId}")

                        // The id from the response replaces the field and is linked to the card
                        // before payment.
                        mAdvertisementId = response.advertisementId
                        mAdvertisementHolder.card.advertisementId = mAdvertisementId.toString()

                        saveFormOnPrefs()
                        finishLoading()

                        if(mIsShowPayment) {
                            if ("paymentSlip" == mSelectedFormOfPayment) {
                                postPaymentSlipWS()
                            } else {
                                postCardPayment()
                            }
                        } else {
                            openSuccessPage()
                        }
                    }

                    override fun onError(message: String) {
                        showError(message)
                        finishLoading()
                    }
                }
        )
    }

    /**
     * The slip is requested by mAdvertisementId. On success its URL is stored and persisted; on
     * error no message is shown and the success page still opens without a URL.
     */
    private fun postPaymentSlipWS() {
        startLoading()
        AdvertisementWebClient().getPaymentSlip(this, mAdvertisementId.toString(),
                object : ICallbackRequest<DataResponsePaymentSlip> {
                    override fun onSuccess(response: DataResponsePaymentSlip) {
                        mAdvertisementHolder.paymentSlipUrl = response.anuncio

                        saveFormOnPrefs()
                        finishLoading()
                        openSuccessPage()
                    }

                    override fun onError(message: String) {
                        finishLoading()
                        openSuccessPage()
                    }
                }
        )
    }

    /**
     * Sends the in-memory card, which still has the number and security code restored by
     * saveFormOnPrefs. On error the screen stays open with the form intact for another try.
     */
    private fun postCardPayment() {
        startLoading()
        AdvertisementWebClient().postCardPayment(this, mAdvertisementHolder.card,
                object : ICallbackRequest<DataResponseCardPayment> {
                    override fun onSuccess(response: DataResponseCardPayment) {
                        Util.showSnackbarGreen(this@CreateAdSetp5Activity, getString(R.string.advertisement_msg_card_payment_success))
                        finishLoading()
                        openSuccessPage()
                    }

                    override fun onError(message: String) {
                        showError(message)
                        finishLoading()
                    }
                }
        )
    }

    /**
     * The success screen is opened and RESULT_OK is set before this activity finishes, so the
     * caller receives the result.
     */
    private fun openSuccessPage() {
        val intent = Intent(this, CreateAdSuccessActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)

        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        const val SAVE_SHOW_DIALOG = "saveShowDialog"
        /**
         * Bundle key used by onSaveInstanceState and onCreate for mAdvertisementId.
         */
        const val SAVE_ADVERTISEMENT_ID = "saveAdvertisementId"
    }
}
