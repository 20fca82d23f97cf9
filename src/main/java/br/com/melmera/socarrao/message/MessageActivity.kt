/*
 * Lets a user send a contact message about one vehicle, which arrives as a Serializable intent
 * extra. onCreate checks for the vehicle, binds the views, links the terms text and pre-fills the
 * form from the locally stored user. A tap on the send button runs validation; the first empty or
 * invalid field stops it with a snackbar. Otherwise the message is posted through
 * ContactWebClient, with the loading views shown until its callback either closes the screen or
 * restores the button.
 */
package br.com.melmera.socarrao.message

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.Message
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.newMagazine.MagazineActivity
import br.com.melmera.socarrao.rest.webservice.ContactWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.BrazilianPhoneMask
import br.com.melmera.socarrao.utils.makeLinks
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import com.google.firebase.crashlytics.FirebaseCrashlytics

class MessageActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        /**
         * Key under which callers must put the Vehicle; without it the screen closes at once.
         */
        const val EXTRA_VEHICLE_OBJ = "extraVehicleObj"
    }

    /**
     * Set only in onCreate; later methods rely on it being non-null because onCreate returns
     * before any setup when it is missing.
     */
    private var mVehicle: Vehicle? = null
    /**
     * May be null when no user is stored locally, in which case the form starts empty.
     */
    private var mUserData: UserData? = null

    lateinit var toolbar: Toolbar
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var editTextName: EditText
    lateinit var editTextEmail: EditText
    lateinit var editTextPhone: EditText
    lateinit var editTextMessage: EditText
    lateinit var checkBoxVehicleInExchange: CheckBox
    lateinit var buttonSend: Button
    lateinit var progressBarSend: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)

        // Both the bundle and the key are checked, so an intent without extras leaves mVehicle
        // null instead of reading a missing value.
        if (intent.extras != null && intent.hasExtra(EXTRA_VEHICLE_OBJ)) {
            mVehicle = intent.getSerializableExtra(EXTRA_VEHICLE_OBJ) as Vehicle
        }

        if (mVehicle == null) {
            Util.showShortToastMessage(
                this,
                getString(R.string.vehicle_view_no_vehicle)
            )
            // Runs the overridden onBackPressed, which finishes with the slide-out animation. The
            // return skips all view binding, so the lateinit views stay unset.
            onBackPressed()
            return
        }

        mUserData = LocalUserDao.getUser(this)

        // These ids come from the other module's R class
        toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        editTextName = findViewById(socarrao.devmaker.com.br.socarrao.R.id.editTextName)
        editTextEmail = findViewById(socarrao.devmaker.com.br.socarrao.R.id.editTextEmail)
        editTextPhone = findViewById(socarrao.devmaker.com.br.socarrao.R.id.editTextPhone)
        editTextMessage = findViewById(R.id.editTextMessage)
        checkBoxVehicleInExchange = findViewById(R.id.checkBoxVehicleInExchange)
        buttonSend = findViewById(socarrao.devmaker.com.br.socarrao.R.id.buttonSend)
        progressBarSend = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarSend)

        buttonSend.setOnClickListener(this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.title_screen_message))

        val textViewTerms = findViewById<TextView>(R.id.textViewTerms)
        // Each pair links a phrase in textViewTerms to a click that opens MagazineActivity with a
        // page address and the app name as title.
        textViewTerms.makeLinks(
            Pair("TERMO DE USO", object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(this@MessageActivity, MagazineActivity::class.java)
                    intent.putExtra("url_extra", "https://www.carsite.example/termos-de-uso")
                    intent.putExtra("title_extra", getString(R.string.app_name))
                    startActivity(intent)
                }
            }),
            Pair("POLITICA DE PRIVACIDADE", object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(this@MessageActivity, MagazineActivity::class.java)
                    intent.putExtra(
                        "url_extra",
                        "https://www.carsite.example/politica-de-privacidade/"
                    )
                    intent.putExtra("title_extra", getString(R.string.app_name))
                    startActivity(intent)
                }
            })
        )

        initForm()
    }

    private fun initForm() {
        try {
            // The mask is attached before the stored phone is set, so the pre-filled value also
            // passes through this text listener.
            editTextPhone.addTextChangedListener(BrazilianPhoneMask(editTextPhone))

            if (mUserData != null) {
                // Fields are filled only when a nested user object exists; an empty UserData
                // leaves them blank.
                if (mUserData?.user != null) {
                    editTextName.setText(mUserData?.user?.name)
                    editTextEmail.setText(mUserData?.user?.email)
                    editTextPhone.setText(mUserData?.user?.phone)
                }
            }
            // Reached only if nothing above threw, so after an exception the horizontal bar keeps
            // its layout visibility.
            progressBarHorizontal.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Returns true without inflating anything, so the toolbar shows no menu items beyond the up
     * arrow.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onClick(v: View?) {
        if (v == buttonSend) {
            validateFormContactMessage()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shared exit path for the up arrow, a missing vehicle and a successful send. It always
     * finishes the activity and plays the left-to-right slide.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    private fun validateFormContactMessage() {
        val message = Message()
        message.vehicleId = mVehicle?.vehicleId!!
        message.userName = editTextName.text.toString()
        message.userEmail = editTextEmail.text.toString()
        message.userPhone = editTextPhone.text.toString()
        message.message = editTextMessage.text.toString()
        message.vehicleInExchange = checkBoxVehicleInExchange.isChecked

        Util.hideKeyboard(this, currentFocus)
        // Checks run top to bottom and only the first failure is reported. For example, a filled
        // name with email "abc" shows the invalid-email snackbar and focuses the email field, and
        // the phone and message are not checked.
        when {
            message.userName.isNullOrEmpty() -> {
                Util.showSnackbar(this, getString(R.string.message_msg_empty_name))
                editTextName.requestFocus()
            }
            message.userEmail.isNullOrEmpty() -> {
                Util.showSnackbar(this, getString(R.string.message_msg_empty_email))
                editTextEmail.requestFocus()
            }
            !Util.isValidEmail(message.userEmail) -> {
                Util.showSnackbar(this, getString(R.string.message_msg_invalid_email))
                editTextEmail.requestFocus()
            }
            message.userPhone.isNullOrEmpty() -> {
                Util.showSnackbar(this, getString(R.string.message_msg_empty_phone))
                editTextPhone.requestFocus()
            }
            message.message.isNullOrEmpty() -> {
                Util.showSnackbar(this, getString(R.string.message_msg_empty_message))
                editTextMessage.requestFocus()
            }
            else -> {
                // Reached only when all five text fields are non-empty and the email passed
                // Util.isValidEmail; the exchange checkbox needs no check.
                postSendMessageWS(message)
            }
        }
    }

    /**
     * Hiding the button while a request is pending keeps it from being tapped again and sending a
     * duplicate post.
     */
    private fun startLoading() {
        buttonSend.visibility = View.GONE
        progressBarHorizontal.visibility = View.VISIBLE
        progressBarSend.visibility = View.VISIBLE
    }

    /**
     * Undoes startLoading. It is only needed on error, because success closes the screen.
     */
    private fun finishLoading() {
        buttonSend.visibility = View.VISIBLE
        progressBarHorizontal.visibility = View.GONE
        progressBarSend.visibility = View.GONE
    }

    fun showError(msg: String) {
        Util.showSnackbar(this, msg)
    }

    private fun postSendMessageWS(message: Message) {
        // Checked before startLoading, so when offline the button stays visible and only the
        // dialog appears.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, false)
            return
        }

        startLoading()

        ContactWebClient().postSendContactMessage(
            this,
            message,
            object : ICallbackRequest<DataResponse> {
                // The server's msg is shown as a toast, which outlives the activity that closes
                // next.
                override fun onSuccess(response: DataResponse) {
                    Util.showShortToastMessage(this@MessageActivity, response.msg)
                    onBackPressed()
                }

                // The form keeps its contents, so the user can correct it and tap send again.
                override fun onError(messageError: String) {
                    showError(messageError)
                    finishLoading()
                }

            }
        )
    }

}
