/*
 * Collects a down payment, a number of installments and the buyer's contact data for one vehicle,
 * sends them to a financing calculation service and opens the result screen. onCreate checks
 * connectivity and the stored user, reads the Vehicle from the intent, binds the views, input
 * masks and term links, then loadItens fills the vehicle summary and prefills the user's data. A
 * button click checks the entered value against the vehicle's price bounds, and valid then checks
 * each field, showing a confirmation sheet first when the phone or CPF differs from the stored
 * user. postUpdateUserWS switches the loading views around the request, and on success
 * callResultCalculate passes vehicle, result and request to ResultCalculateActivity and closes
 * this screen.
 */
package br.com.melmera.socarrao.calculateFinancing

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.QuizResult
import br.com.melmera.socarrao.entity.RequestQuiz
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.newMagazine.MagazineActivity
import br.com.melmera.socarrao.rest.webservice.CalculateQuizWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.user.bottomSheet.ConfirmeUserBottomSheet
import br.com.melmera.socarrao.user.bottomSheet.SuperBottomSheetUser
import br.com.melmera.socarrao.utils.BrazilianPhoneMask
import br.com.melmera.socarrao.utils.MoneyTextWatcher
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.utils.makeLinks
import com.github.leonardoxh.masks.InputMask
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.picasso.Picasso
import java.util.Locale

class CalculateActivity : AppCompatActivity() {

    /**
     * Tag for the debug log written when a calculation result arrives.
     */
    val TAG: String = this::class.java.simpleName

    /**
     * Set only from the "extraVehicleObj" intent extra; later methods dereference it with !!, so
     * every screen action assumes it was provided.
     */
    private var mVehicle: Vehicle? = null
    /**
     * Updated with the id part of the chosen installment entry each time the dialog selection
     * changes.
     */
    private var mSelectedPriorityId = "1"
    /**
     * Index of the checked row in the installment dialog; -1 opens the dialog with no row checked.
     */
    private var mSelectedPriorityPosition = -1

    /**
     * Read from local storage in onCreate; it prefills the form in loadItens and is compared with
     * the typed phone and CPF in checkIFEqualsPhoneCpf.
     */
    private var mUserData: UserData? = null

    lateinit var toolbar: Toolbar
    lateinit var editTextImput: EditText
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var progressBarSave: ProgressBar

    lateinit var buttonShowPlods: Button
    lateinit var editTextName: EditText
    lateinit var editTextEmail: EditText
    lateinit var editTextCellphone: EditText
    lateinit var editTextCpf: EditText

    lateinit var textViewPrice: TextView
    lateinit var textViewModel: TextView
    lateinit var imageViewPhoto: ImageView

    lateinit var textViewPlods: TextView

    companion object {
       // true while the activity is alive; results arriving after onDestroy are ignored
       var isAlive = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calculate)

        try {

            // This flag is true while an instance is alive and is cleared in onDestroy.
            // It is set before the network check so that early returns still count as
            // alive. It lives in the companion object, so one flag is shared by every instance.
            isAlive = true

            // Without a connection a dialog is shown and setup stops here, so no views are bound
            // and loadItens is not reached.
            if (!NetworkUtil.hasInternetConnection(this@CalculateActivity)) {
                NetworkUtil.showDialogNotConected(this@CalculateActivity, false, true)
                return
            }

            mUserData = LocalUserDao.getUser(this@CalculateActivity)

            // A stored user with id zero or negative cannot continue and is sent back; a missing
            // user or a null id skips this check and the form is simply not prefilled.
            if (mUserData?.user?.id != null) {
                if (mUserData?.user?.id!! <= 0) {
                    Util.showShortToastMessage(
                        this@CalculateActivity,
                        getString(R.string.msg_error_complete_request)
                    )
                    onBackPressed()
                    return
                }
            }

            val intent = intent

            if (intent.extras != null) {
                if (intent.hasExtra("extraVehicleObj")) {
                    // If the extra is absent, mVehicle stays null and the first !! in loadItens
                    // throws, which the catch below turns into an error toast and finish.
                    mVehicle = intent.getSerializableExtra("extraVehicleObj") as Vehicle
                }
            }

            toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
            progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
            editTextCpf = findViewById(socarrao.devmaker.com.br.socarrao.R.id.editTextCpf)
            editTextEmail = findViewById(socarrao.devmaker.com.br.socarrao.R.id.editTextEmail)
            editTextName = findViewById(socarrao.devmaker.com.br.socarrao.R.id.editTextName)
            editTextCellphone = findViewById(socarrao.devmaker.com.br.socarrao.R.id.editTextPhone)
            textViewPlods = findViewById(R.id.textViewPlods)
            editTextImput = findViewById(R.id.editTextImput)
            buttonShowPlods = findViewById(R.id.buttonShowPlods)
            progressBarSave = findViewById(R.id.progressBarLoading)
            imageViewPhoto = findViewById(socarrao.devmaker.com.br.socarrao.R.id.imageViewPhoto)
            textViewModel = findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewModel)
            textViewPrice = findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewPrice)

            // One shared listener is created here; it reacts only when the clicked view is
            // buttonShowPlods.
            buttonShowPlods.setOnClickListener(onClickButton())

            // Tapping the installment label opens the single-choice dialog rather than taking
            // typed text.
            textViewPlods.setOnClickListener { showSpinnerPlods() }

            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = getString(R.string.title_screen_calculate_the_plots)
            progressBarHorizontal.visibility = View.GONE
            // Formats the CPF field as 11 digits in the pattern 000.000.000-00 while typing.
            editTextCpf.addTextChangedListener(InputMask(editTextCpf, "###.###.###-##"))
            editTextCellphone.addTextChangedListener(BrazilianPhoneMask(editTextCellphone))
            // Formats the down payment as money while typing; the click handler strips this
            // formatting again with MoneyTextWatcher.getCleanString before parsing.
            editTextImput.addTextChangedListener(MoneyTextWatcher(editTextImput))

            var textView = findViewById<TextView>(R.id.textViewTerms)

            // Turns the two capitalized phrases in the terms text into clickable spans, each
            // opening MagazineActivity with a page address and the app name as title.
            textView.makeLinks(
                Pair("TERMO DE USO", View.OnClickListener {
                    val intent = Intent(this@CalculateActivity, MagazineActivity::class.java)
                    intent.putExtra("url_extra", "https://www.autoportal.example/termos-de-uso")
                    intent.putExtra("title_extra", getString(R.string.app_name))
                    startActivity(intent)
                }),
                Pair("POLITICA DE PRIVACIDADE", View.OnClickListener {
                    val intent = Intent(this@CalculateActivity, MagazineActivity::class.java)
                    intent.putExtra(
                        "url_extra",
                        "https://www.autoportal.example/politica-de-privacidade/"
                    )
                    intent.putExtra("title_extra", getString(R.string.app_name))
                    startActivity(intent)
                })
            )

            // Must run after every view above is bound, since it writes into those fields.
            loadItens()

        } catch (e: Exception) {
            // Any failure during setup is logged, reported to Crashlytics, shown as a generic
            // toast and closes the screen.
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(
                this@CalculateActivity,
                getString(R.string.msg_error_complete_request)
            )
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared flag so a calculation result that arrives later no longer opens the
        // result screen.
        isAlive = false
    }

    private fun loadItens() {

        textViewModel.text = mVehicle!!.vehicleModel

        // Starts the down payment field at vehiclePriceInput, which is also the lowest value the
        // click handler accepts.
        editTextImput.setText(Util.formatMoneyFromDouble(mVehicle!!.vehiclePriceInput!!, false))

        var installmentText = ""
        // Installment-priced vehicles get a suffix: with installmentPayment 48 the price reads as
        // the formatted price plus " (+ 48x)"; with 0 the lowercased installment label is used
        // instead.
        if (mVehicle!!.typePriceId == Vehicle.TypePrice.parcelado.value) {
            var installments = getString(R.string.label_installment).lowercase(Locale.getDefault())
            if (mVehicle!!.installmentPayment > 0) {
                installments = "${mVehicle!!.installmentPayment}x"
            }
            installmentText = " (+ $installments)"
        }
        textViewPrice.text =
            Util.formatMoneyFromString(mVehicle!!.vehiclePriceToShow().toString()) + installmentText

        // Only the first photo is shown; its size code is changed by Util.changeSizePhoto before
        // being appended to vehiclePhotoUrl, and Picasso falls back to the placeholder image if
        // loading fails.
        val photos = mVehicle?.vehiclePhotoList!!
        if (photos.size > 0) {
            val list = mVehicle?.vehiclePhotoList!!
            Picasso.get().load(
                mVehicle?.vehiclePhotoUrl + Util.changeSizePhoto(
                    list[0],
                    "M",
                    "G"
                )
            )
                .error(R.drawable.no_vehicle_photo)
                .into(imageViewPhoto)
        } else {
            imageViewPhoto.setImageResource(R.drawable.no_vehicle_photo)
        }

        mUserData?.user?.let { user ->
            editTextName.setText(user.name)
            editTextEmail.setText(user.email)
            // The phone is left empty when the stored value equals the default phone label, so a
            // placeholder number is not offered as the user's own.
            if (mUserData?.user?.phone != getString(R.string.label_default_phone)) {
                editTextCellphone.setText(user.phone)
            }
            editTextCpf.setText(user.cpfCnpj)
        }

    }

    private fun showSpinnerPlods() {

        try {

            Util.hideKeyboard(this@CalculateActivity, currentFocus)

            val arrays = resources.getStringArray(R.array.qtd_plods).asList()
            // For the motorcycle category the last installment option of the resource array is
            // dropped.
            val list = if (mVehicle!!.categoryId == Vehicle.Category.motos.value) {
                arrays.dropLast(1)
            } else {
                arrays
            }
            val listPriorityId = ArrayList<String>()
            val listPriorityName = ArrayList<String>()

            // each entry is "id=name"
            for (array in list) {
                val priorities = array.split("=")
                listPriorityId.add(priorities[0])
                listPriorityName.add(priorities[1])
            }

            val builder = AlertDialog.Builder(this@CalculateActivity)
            builder.setCancelable(false)
            builder.setSingleChoiceItems(
                listPriorityName.toTypedArray(),
                mSelectedPriorityPosition
            ) { dialog, which ->
                if (mSelectedPriorityPosition != which) {
                    mSelectedPriorityPosition = which
                    mSelectedPriorityId = listPriorityId[which]
                    textViewPlods.text = listPriorityName[which]
                    dialog.dismiss()
                }
            }
            // Cancelling keeps the earlier selection unchanged.
            builder.setNegativeButton(getString(R.string.btn_cancel)) { dialog, _ -> dialog.dismiss() }
            val dialog = builder.create()
            dialog.setTitle(getString(R.string.label_select_plods))
            dialog.show()

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    private fun onClickButton(): View.OnClickListener {
        return View.OnClickListener { v ->
            try {
                if (v == buttonShowPlods) {
                    // The cleaned text is parsed as a Double; text that cannot be parsed throws,
                    // which the catch below only logs and reports, with no message to the user.
                    val value = MoneyTextWatcher.getCleanString(editTextImput.text.toString())
                    val priceImput = value.toDouble()

                    // The entry must lie in the range from vehiclePriceInput up to, but excluding,
                    // vehiclePriceToShow: with bounds 10000 and 50000, 50000 gets the maximum
                    // alert, 5000 the minimum alert and 20000 goes on to valid.
                    if (priceImput >= mVehicle!!.vehiclePriceToShow()) {
                        val msg = getString(
                            R.string.msg_alert_value,
                            Util.formatMoneyFromDouble(mVehicle!!.vehiclePriceToShow().toString(), false)
                        )
                        showError(msg)
                    } else if (priceImput < mVehicle!!.vehiclePriceInput!!.toDouble()) {
                        val msg = getString(
                            R.string.msg_alert_value_min,
                            Util.formatMoneyFromDouble(mVehicle!!.vehiclePriceInput!!, false)
                        )
                        showError(msg)
                    } else {
                        valid(priceImput)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    private fun valid(priceImput: Double) {

        // All field values are read once here and the same strings are used for checking and for
        // the request.
        val nameUser = editTextName.text.toString()
        val emailUser = editTextEmail.text.toString()
        val phoneUser = editTextCellphone.text.toString()
        val cpfUser = editTextCpf.text.toString()
        // This is the label shown after choosing in the dialog, not its id.
        val quantityPlots = textViewPlods.text.toString()

        Util.hideKeyboard(this@CalculateActivity, currentFocus)

        // Fields are checked in order name, email, phone, CPF, down payment, installments; the
        // first failure shows its snackbar and stops.
        if (!Util.isValidNameAndLastName(nameUser)) {
            Util.showSnackbar(
                this@CalculateActivity,
                getString(R.string.register_msg_empty_name)
            )
            return
        } else if (!Util.isValidEmail(emailUser)) {
            Util.showSnackbar(
                this@CalculateActivity,
                getString(R.string.login_msg_empty_username)
            )
            return
        } else if (!Util.isValidPhone(phoneUser)) {
            Util.showSnackbar(
                this@CalculateActivity,
                getString(R.string.register_msg_empty_phone)
            )
            return
        } else if (!Util.isValidCpf(cpfUser)) {
            Util.showSnackbar(this@CalculateActivity, getString(R.string.account_msg_empty_cpf))
            return
        } else if (Util.isNullOrEmpty(priceImput.toString())) {
            Util.showSnackbar(this@CalculateActivity, getString(R.string.quiz_msg_empty_entrada))
            return
        } else if (Util.isNullOrEmpty(quantityPlots)) {
            Util.showSnackbar(this@CalculateActivity, getString(R.string.quiz_msg_empty_plots))
            return
        } else {
            // When the typed phone or CPF differs from the stored user, the request is sent only
            // after the user confirms in the bottom sheet; otherwise it is sent at once.
            if (checkIFEqualsPhoneCpf(phoneUser, cpfUser)) {
                val confirmeUserBottomSheet = ConfirmeUserBottomSheet()
                confirmeUserBottomSheet.newInstance(
                    getString(R.string.msg_botton_sheet_user_title),
                    phoneUser,
                    cpfUser,
                    object : SuperBottomSheetUser.CallBack {
                        override fun callBack() {
                            postUpdateUserWS(
                                RequestQuiz(
                                    nameUser,
                                    emailUser,
                                    phoneUser,
                                    cpfUser,
                                    priceImput.toString(),
                                    quantityPlots
                                )
                            )
                        }
                    })
                    .show(
                        supportFragmentManager,
                        ConfirmeUserBottomSheet.FRAGMENT_KEY
                    )
            } else {
                val modelRequest = RequestQuiz(
                    nameUser,
                    emailUser,
                    phoneUser,
                    cpfUser,
                    priceImput.toString(),
                    quantityPlots
                )
                postUpdateUserWS(modelRequest)
            }
        }
    }

    // true when the typed phone or CPF differs from the stored user
    private fun checkIFEqualsPhoneCpf(phone: String, cpf: String): Boolean {
        // With no stored user this returns false, so the request is sent without confirmation.
        mUserData?.user?.let { user ->
            if (user.phone != phone) {
                return true
            }
            if (user.cpfCnpj != cpf) {
                return true
            }
        }
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without adding any items to the menu.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun postUpdateUserWS(model: RequestQuiz) {

        // Hides the submit button while the request runs, so it cannot be clicked again until
        // finishLoading restores it.
        startLoading()

        val webClient = CalculateQuizWebClient()
        val username = model.username
        webClient.postCalculate(
            this@CalculateActivity,
            username,
            mVehicle!!.vehicleId.toString(),
            model.emailUser,
            model.cpf,
            model.phone,
            model.imput,
            model.plots.split(" ")[0],
            false,
            object : ICallbackRequest<QuizResult> {
                override fun onSuccess(response: QuizResult) {

                    // The result screen opens only while an instance of this activity is alive and
                    // this one is not destroyed.
                    if (isAlive && !this@CalculateActivity.isDestroyed) {
                        Log.d(TAG, response.name)
                        callResultCalculate(response, model)
                        finishLoading()
                    }

                }

                // Unlike onSuccess, errors are not gated on the isAlive flag.
                override fun onError(message: String) {
                    showError(message)
                    finishLoading()
                }
            }
        )
    }

    private fun startLoading() {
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
        Util.showSnackbar(this@CalculateActivity, msg)
    }

    /**
     * Passes the vehicle, the service result and the sent request as extras, then finishes, so
     * going back from the result screen does not return to this form.
     */
    private fun callResultCalculate(response: QuizResult, model: RequestQuiz) {
        val resultIntent = Intent(this@CalculateActivity, ResultCalculateActivity::class.java)
        resultIntent.putExtra("extraVehicleObj", mVehicle)
        resultIntent.putExtra("extraQuizObj", response)
        resultIntent.putExtra("extraRequestQuizObj", model)
        startActivity(resultIntent)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        finish()
    }

}
