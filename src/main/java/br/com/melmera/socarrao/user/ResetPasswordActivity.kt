/*
 * Collects an email address and asks the user web client to send a password-recovery message for
 * it. onCreate binds the views, makes this activity the click listener for the reset button, sets
 * up the toolbar with an up arrow, hides the horizontal progress bar and starts the logo
 * animation. A click replays the animation and, for the reset button, checks the field before
 * sending the request. Around the call, startLoading and finishLoading swap the button with the
 * two progress bars. On success a green snackbar appears and the screen closes two seconds later;
 * on error the message is shown and the button comes back.
 */
package br.com.melmera.socarrao.user

import android.annotation.SuppressLint
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.TokenModel
import br.com.melmera.socarrao.entity.UserMigration
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.UserWebClient
import br.com.melmera.socarrao.utils.Util

class ResetPasswordActivity : AppCompatActivity(), View.OnClickListener {

    private val TAG = javaClass.simpleName
    var tokenModel: TokenModel = TokenModel()

    /** view elements */
    lateinit var toolbar: Toolbar
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var buttonResetPassword: Button
    lateinit var editTextEmail: EditText
    lateinit var progressBarResetPassword: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)

        toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        editTextEmail= findViewById(socarrao.devmaker.com.br.socarrao.R.id.editTextEmail)
        buttonResetPassword = findViewById(R.id.buttonResetPassword)
        progressBarResetPassword = findViewById(R.id.progressBarResetPassword)
        // Registering this activity as the listener sends the button's taps through onClick below.
        buttonResetPassword.setOnClickListener(this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_screen_reset_password)

        initForm()
        changeImage()
    }

    private fun initForm() {
        // The horizontal bar starts hidden, so only startLoading makes it visible.
        progressBarHorizontal.visibility = View.GONE
    }

    /** callback methods  */
    override fun onClick(v: View) {
        // The logo animation replays on every click handled here, before the button is checked.
        changeImage()

        if (v == buttonResetPassword) {
            validateFormLogin()
        }
    }

    /** ui methods  */
    @SuppressLint("NewApi")
    fun changeImage() {
        // Below API 21 the image resource is never replaced or started, so the logo stays as the
        // layout defines it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<View>(R.id.imgLogo).let {
                (it as ImageView).setImageResource(R.drawable.logo_anim)
                // Get the ImageView and its Drawable
                val imageView = findViewById<View>(R.id.imgLogo) as ImageView
                val icon = imageView.drawable

                // The drawable is checked against both the compat and the framework animated
                // types, so start runs on whichever class was inflated; any other drawable stays
                // still.
                if (icon is AnimatedVectorDrawableCompat) {
                    icon.start() // to start the animation
                } else if (icon is AnimatedVectorDrawable) {
                    icon.start() // to start the animation
                }
            }
        }
    }

    private fun validateFormLogin() {
        val email = editTextEmail.text.toString()
        // The keyboard is hidden whether or not the field passes the check.
        Util.hideKeyboard(this@ResetPasswordActivity, currentFocus)

        /** validate */
        if (Util.isNullOrEmpty(email)) {
            // An empty field only shows this snackbar and sends no request; Util.isNullOrEmpty
            // decides what counts as empty.
            Util.showSnackbar(this, getString(R.string.login_msg_empty_username))
        } else {
            getChangePasswordWS(email)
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

    override fun onBackPressed() {
        // Both the back key and the toolbar up arrow end here, finishing with a left-to-right
        // slide; overridePendingTransition follows finish so the slide applies to this exit.
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    private fun startLoading() {
        buttonResetPassword.visibility = View.GONE
        progressBarHorizontal.visibility = View.VISIBLE
        progressBarResetPassword.visibility = View.VISIBLE
    }

    internal fun finishLoading() {
        buttonResetPassword.visibility = View.VISIBLE
        progressBarHorizontal.visibility = View.GONE
        progressBarResetPassword.visibility = View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // No menu is inflated, so the toolbar shows only the up arrow and the title.
        return true
    }

    fun showError(msg: String) {
        Util.showSnackbar(this, msg)
    }

    /**
     * -----------------------------------------------------------------------------------------------------------------
     * web services methods
     * -----------------------------------------------------------------------------------------------------------------
     */
    private fun getChangePasswordWS(email: String) {

        // The button stays hidden while the request runs, so it cannot be pressed again until
        // onError calls finishLoading.
        startLoading()

        UserWebClient().getChangePassword(this@ResetPasswordActivity, email, object : ICallbackRequest<UserMigration> {
            override fun onSuccess(response: UserMigration) {
                Util.showSnackbarGreen(this@ResetPasswordActivity, resources.getString(R.string.msg_recovery))
                // On success the loading state is left on, and onBackPressed runs after 2000 ms,
                // so the green snackbar stays visible before the slide-out.
                Handler().postDelayed({ onBackPressed() }, 2000)
            }

            override fun onError(message: String) {
                showError(message)
                // Bringing the button back lets the user retry with the same or a corrected email.
                finishLoading()
            }
        })
    }
}
