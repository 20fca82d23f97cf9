/*
 * Runs a sign-up screen. It binds the form views, can preload a NewUser passed in the launching
 * intent, checks the typed fields in a fixed order and posts the resulting NewUser through
 * UserWebClient. mNewUser is shared by the preload path and the form path. A preloaded user with a
 * non-empty email is posted at once from initForm, while one without an email only fills in the
 * name field. While a request runs, the loading views are shown; an error restores the button, and
 * success shows a green snackbar and closes the screen two seconds later.
 */
package br.com.melmera.socarrao.user

import android.content.Intent
import android.os.Bundle
import android.os.Handler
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
import br.com.melmera.socarrao.entity.NewUser
import br.com.melmera.socarrao.entity.UserMigration
import br.com.melmera.socarrao.newMagazine.MagazineActivity
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.UserWebClient
import br.com.melmera.socarrao.utils.BrazilianPhoneMask
import br.com.melmera.socarrao.utils.Util

import com.google.firebase.crashlytics.FirebaseCrashlytics

class RegisterActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var toolbar: Toolbar
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var editTextName: EditText
    lateinit var editTextEmail: EditText
    lateinit var editTextPhone: EditText
    lateinit var editTextPassword: EditText
    lateinit var checkBoxTerms: CheckBox
    lateinit var textViewBtnRegister: TextView
    lateinit var buttonRegister: Button
    lateinit var progressBarRegister: ProgressBar

    /**
     * Holds the user being registered. It is null until an intent extra supplies one or the first
     * validation builds one, and after that each validation overwrites its name, email, password
     * and phone.
     */
    private var mNewUser: NewUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        // The `as` cast throws ClassCastException in onCreate if the extra under this key is not a
        // NewUser.
        if (intent.extras != null && intent.hasExtra(EXTRA_NEW_USER_SOCIAL_OBJ)) {
            mNewUser = intent.getSerializableExtra(EXTRA_NEW_USER_SOCIAL_OBJ) as NewUser
        }

        toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)

        editTextName = findViewById(socarrao.devmaker.com.br.socarrao.R.id.editTextName)
        editTextEmail = findViewById(socarrao.devmaker.com.br.socarrao.R.id.editTextEmail)
        editTextPhone = findViewById(socarrao.devmaker.com.br.socarrao.R.id.editTextPhone)
        editTextPassword = findViewById(R.id.editTextPassword)
        checkBoxTerms = findViewById(R.id.checkBoxTerms)
        textViewBtnRegister = findViewById(R.id.textViewBtnRegister)
        buttonRegister = findViewById(R.id.buttonRegister)
        progressBarRegister = findViewById(R.id.progressBarRegister)

        buttonRegister.setOnClickListener(this)
        // Tapping this text opens MagazineActivity on the terms-of-use page, passing the page
        // address and the app name as title extras. It also replaces the activity's intent
        // property with the new Intent.
        textViewBtnRegister.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                intent = Intent(this@RegisterActivity, MagazineActivity::class.java)
                intent.putExtra("url_extra", "https://www.carsite.example/termos-de-uso")
                intent.putExtra("title_extra", getString(R.string.app_name))

                startActivity(intent)
            }
        })

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_screen_register)

        // initForm must run after every view is bound, because it may start a request that changes
        // the progress views at once.
        initForm()
    }

    private fun initForm() {
        progressBarHorizontal.visibility = View.GONE
        // The watcher rewrites the phone field as the user types, so the phone string read in
        // validateFormRegister is whatever text the watcher leaves in the field.
        editTextPhone.addTextChangedListener(BrazilianPhoneMask(editTextPhone))

        // A preloaded user with an empty email only fills in the name and waits for the user to
        // submit. One with an email is posted at once and skips every form check.
        mNewUser?.apply {
            if (email.isEmpty()) {
                editTextName.setText(name)
            } else {
                postCreateUserWS(this)
            }
        }
    }

    /**
     * Only buttonRegister is routed here; the terms text has its own listener.
     */
    override fun onClick(v: View?) {
        if (v == buttonRegister) {
            validateFormRegister()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()

                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Both the toolbar up arrow and the system back key end here, closing the activity with a
     * slide-to-the-right animation.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Checks run from top to bottom and stop at the first failure, so each tap shows only one
     * message. For example, with the box ticked, the name "Al" fails the length check, shows the
     * empty-name message and focuses the name field. Only when every check passes is regionId set
     * to 18 and the request sent.
     */
    private fun validateFormRegister() {
        try {
            if (mNewUser == null) {
                mNewUser = NewUser()
            }

            // The fields are copied into mNewUser before validation, so a failed attempt still
            // leaves the typed values on the object.
            mNewUser?.apply {
                name = editTextName.text.toString()
                email = editTextEmail.text.toString()
                password = editTextPassword.text.toString()
                phone = editTextPhone.text.toString()
                Util.hideKeyboard(this@RegisterActivity, currentFocus)

                when {
                    !checkBoxTerms.isChecked -> {
                        Util.showSnackbar(this@RegisterActivity,
                                getString(R.string.register_msg_empty_term))
                    }
                    name.isEmpty() -> {
                        Util.showSnackbar(this@RegisterActivity, getString(R.string.register_msg_empty_name))
                        editTextName.requestFocus()
                    }
                    name.length < 3 -> {
                        Util.showSnackbar(this@RegisterActivity,
                                getString(R.string.register_msg_empty_name))
                        editTextName.requestFocus()
                    }
                    email.isEmpty() -> {
                        Util.showSnackbar(this@RegisterActivity,
                                getString(R.string.register_msg_empty_email))
                        editTextEmail.requestFocus()
                    }
                    !Util.isValidEmail(email) -> {
                        Util.showSnackbar(this@RegisterActivity,
                                getString(R.string.register_msg_invalid_email))
                        editTextEmail.requestFocus()
                    }
                    phone.isEmpty() -> {
                        Util.showSnackbar(this@RegisterActivity,
                                getString(R.string.register_msg_empty_phone))
                        editTextPhone.requestFocus()
                    }
                    password.isEmpty() -> {
                        Util.showSnackbar(this@RegisterActivity,
                                getString(R.string.register_msg_empty_password))
                        editTextPassword.requestFocus()
                    }
                    // Only passwords of 1 to 3 characters reach this branch, because empty ones
                    // are caught above with a different message.
                    password.length < 4 -> {
                        Util.showSnackbar(this@RegisterActivity,
                                getString(R.string.login_msg_short_password))
                        editTextPassword.requestFocus()
                    }
                    else -> {
                        regionId = 18
                        postCreateUserWS(this)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while reading fields, validating or starting the request is
            // printed, reported to Crashlytics and shown as a short toast.
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
        }
    }

    /**
     * Hiding the register button means it cannot be tapped again while the request is pending.
     */
    private fun startLoading() {
        buttonRegister.visibility = View.GONE
        progressBarHorizontal.visibility = View.VISIBLE
        progressBarRegister.visibility = View.VISIBLE
    }

    /**
     * Called from the request's error callback to bring the button back for another try.
     */
    fun finishLoading() {
        buttonRegister.visibility = View.VISIBLE
        progressBarHorizontal.visibility = View.GONE
        progressBarRegister.visibility = View.GONE
    }

    fun showError(msg: String) {
        Util.showSnackbar(this, msg)
    }

    private fun postCreateUserWS(newUser: NewUser) {
        startLoading()

        // On success the loading views stay visible, because the screen is about to close. On
        // error the message is shown and the form becomes usable again.
        UserWebClient().postCreateUser(this, newUser, null, object : ICallbackRequest<UserMigration> {
            override fun onSuccess(response: UserMigration) {
                val strRegMsgSuccsess = resources.getString(R.string.msg_registre)
                Util.showSnackbarGreen(this@RegisterActivity, strRegMsgSuccsess)

                // The 2000 ms delay keeps the success snackbar on screen before onBackPressed
                // finishes the activity.
                Handler().postDelayed({
                    onBackPressed()
                }, 2000)
            }

            override fun onError(message: String) {
                showError(message)
                finishLoading()
            }
        })
    }

    companion object {
        /**
         * Key under which a caller passes a serializable NewUser; onCreate reads it.
         */
        const val EXTRA_NEW_USER_SOCIAL_OBJ = "extraNewUserSocialObj"
    }
}
