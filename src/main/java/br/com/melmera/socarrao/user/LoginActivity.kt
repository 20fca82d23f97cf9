/*
 * Runs the sign-in screen: a username and password form, Facebook and Google sign-in, links to
 * register or reset the password, a resend-email action and a way in without an account. Each
 * sign-in path first calls a migration login on UserWebClient. When that reports the account is
 * not found, it falls back to the older login, creates the account from that result, and then
 * retries the migration login. A successful login stores the user through LocalUserDao. It then
 * either returns RESULT_OK to the caller after refreshing initial data (when started with
 * EXTRA_IS_CLOSE_LOGIN_BOOL), or asks for a valid phone and moves on to the next screen.
 * showLoading and hideLoading bracket each request chain, and the error callbacks in each chain
 * call hideLoading to restore the controls.
 */
package br.com.melmera.socarrao.user

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.MainActivity
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.SplashActivity
import br.com.melmera.socarrao.dao.LocalFavoriteDao
import br.com.melmera.socarrao.dao.LocalNotificationDao
import br.com.melmera.socarrao.dao.LocalRegionDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.NewUser
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.UserDataMigration
import br.com.melmera.socarrao.entity.UserMigration
import br.com.melmera.socarrao.entity.initial.InitialData
import br.com.melmera.socarrao.entity.initial.NotificationData
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.entity.response.SendEmailResponse
import br.com.melmera.socarrao.locationPermission.PermissionLocationActivity
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.ICallbackRequestMigrationLogin
import br.com.melmera.socarrao.rest.webservice.SplashWebClient
import br.com.melmera.socarrao.rest.webservice.UserWebClient
import br.com.melmera.socarrao.user.bottomSheet.SuperBottomSheetUser
import br.com.melmera.socarrao.user.bottomSheet.UpdateUserBottomSheet
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.PermissionUtils
import br.com.melmera.socarrao.utils.Util

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.Serializable
import java.security.MessageDigest
import java.util.Arrays
import java.util.UUID

import org.json.JSONObject

class LoginActivity : AppCompatActivity(), View.OnClickListener {
    private val TAG: String = LoginActivity::class.java.simpleName
    /**
     * Request code for the Google sign-in intent; onActivityResult only treats a result as
     * Google's when its code equals this value.
     */
    private val REQUEST_GOOGLE_SIGN_IN = 1

    /**
     * When true, a successful login ends with setResult(RESULT_OK) and leaving this screen instead
     * of navigating onward; it is read once in onCreate and stays false when the extra is absent.
     */
    private var isCloseLogin: Boolean = false

    lateinit var buttonLogin: Button
    lateinit var progressBarLogin: ProgressBar
    lateinit var editTextUsername: EditText
    lateinit var editTextPassword: EditText
    lateinit var buttonFacebook: LinearLayout
    lateinit var buttonGoogle: LinearLayout
    lateinit var textViewBtnForgotPassword: TextView
    lateinit var textViewBtnRegister: TextView
    lateinit var textViewBtnSendEmail: TextView
    lateinit var textViewBtnAccessWithoutAccount: TextView

    /**
     * Set up in configFacebookButton; onActivityResult forwards every result to it so the Facebook
     * SDK can complete its login flow.
     */
    lateinit var callbackManager: CallbackManager
    /**
     * Built in configGoogleOauth with the email scope; used to launch the sign-in intent and to
     * sign out after each handled result.
     */
    lateinit var mGoogleSignInClient: GoogleSignInClient


    companion object {
        /**
         * Intent extra key for a Boolean; callers that start this screen to get a login back set
         * it to true.
         */
        const val EXTRA_IS_CLOSE_LOGIN_BOOL = "extraIsCloseLogin"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The hasExtra check keeps isCloseLogin at its false default when the extra is missing.
        if (intent.extras != null && intent.hasExtra(EXTRA_IS_CLOSE_LOGIN_BOOL)) {
            isCloseLogin = intent.getBooleanExtra(EXTRA_IS_CLOSE_LOGIN_BOOL, false)
        }

        buttonLogin = findViewById(R.id.buttonLogin)
        progressBarLogin = findViewById(R.id.progressBarLogin)

        buttonFacebook = findViewById(R.id.buttonFacebook)
        buttonGoogle = findViewById(R.id.buttonGoogle)

        textViewBtnForgotPassword = findViewById(R.id.textViewBtnForgotPassword)
        textViewBtnRegister = findViewById(R.id.textViewBtnRegister)
        textViewBtnAccessWithoutAccount = findViewById(R.id.textViewBtnAccessWithoutAccount)
        textViewBtnSendEmail = findViewById(R.id.textViewBtnSendEmail)

        editTextUsername = findViewById(R.id.editTextUsername)
        editTextPassword = findViewById(R.id.editTextPassword)

        // buttonFacebook gets this listener here, but configFacebookButton replaces it with its
        // own, so onClick has no Facebook branch.
        buttonLogin.setOnClickListener(this)
        textViewBtnForgotPassword.setOnClickListener(this)
        buttonFacebook.setOnClickListener(this)
        buttonGoogle.setOnClickListener(this)
        textViewBtnRegister.setOnClickListener(this)
        textViewBtnAccessWithoutAccount.setOnClickListener(this)
        textViewBtnSendEmail.setOnClickListener(this)

        // Google setup must run before any click, since signInGoogle and signOutGoogle use
        // mGoogleSignInClient.
        configGoogleOauth()
        configFacebookButton()

        //Gerar Hash para Conexão com Facebook
        try {
            // Hashes each signing certificate with SHA and writes the Base64 result to the debug
            // log; the value is only logged, and any failure is printed and ignored.
            val info: PackageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                val md: MessageDigest = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.d(TAG, "packageName: " + packageName);
                Log.d(TAG, "Hash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }

        changeImageLogo()
        // Opens the location permission screen on top of this one when the permission is missing;
        // this activity stays in the back stack underneath it.
        if (!PermissionUtils.isLocationGranted(this)) {
            startActivity(Intent(this, PermissionLocationActivity::class.java))
        }
    }

    /**
     * Only on API 21 and higher does this swap the logo for the animated drawable and start it.
     * Depending on how the resource inflates, the drawable is either the compat type or the
     * platform animated type; the safe casts turn the non-matching start into a no-op. Any
     * exception falls back to the static logo, and below API 21 the layout image is left as it is.
     */
    private fun changeImageLogo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                findViewById<ImageView>(R.id.imgLogo).apply {
                    setImageResource(R.drawable.logo_anim)
                }
                (findViewById<ImageView>(R.id.imgLogo).drawable as? AnimatedVectorDrawableCompat)?.start()
                (findViewById<ImageView>(R.id.imgLogo).drawable as? AnimatedVectorDrawable)?.start()

            } catch (e: Exception) {
                findViewById<ImageView>(R.id.imgLogo).apply {
                    setImageResource(R.drawable.ic_svg_logo_black)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Replays the logo animation on every click, whatever the view.
        changeImageLogo()
        if (v == buttonLogin) {
            validateFormLogin()

        } else if (v == textViewBtnForgotPassword) {
            startActivity(Intent(this, ResetPasswordActivity::class.java))
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)

        } else if (v == buttonGoogle) {
            signInGoogle()

        } else if (v == textViewBtnRegister) {
            startActivity(Intent(this, RegisterActivity::class.java))
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)

        } else if (v == textViewBtnAccessWithoutAccount) {
            redirect()

        } else if (v == textViewBtnSendEmail) {
            if (Util.isValidEmail(editTextUsername.text.toString())) {
                sendEmailWS(editTextUsername.text.toString())
            } else {
                Util.showSnackbar(this, resources.getString(R.string.msg_error_invalid_email))
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty username, empty password, then
     * password length. A password of "abc" (3 characters) is rejected as short, while "abcd" (4)
     * goes on to postLoginMigrationWS. The keyboard is hidden before any message is shown.
     */
    private fun validateFormLogin() {
        val username = editTextUsername.text.toString()
        val password = editTextPassword.text.toString()
        Util.hideKeyboard(this, currentFocus)
        if (Util.isNullOrEmpty(username)) {
            Util.showSnackbar(this, getString(R.string.login_msg_empty_username))
        } else if (Util.isNullOrEmpty(password)) {
            Util.showSnackbar(this, getString(R.string.login_msg_empty_password))
        } else if (password.length < 4) {
            Util.showSnackbar(this, getString(R.string.login_msg_short_password))
        } else {
            postLoginMigrationWS(username, password)
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Facebook Login">

    private fun configFacebookButton() {
        try {
            callbackManager = CallbackManager.Factory.create()
            // Registers the result handler on the LoginManager singleton: onSuccess passes the
            // token to loadFacebookData, cancel does nothing, and errors show a toast on the UI
            // thread.
            LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    val accessToken: AccessToken = loginResult.accessToken
                    loadFacebookData(accessToken)
                }

                override fun onCancel() {
                    //Nothing to do
                }

                override fun onError(exception: FacebookException) {
                    exception.printStackTrace()
                    runOnUiThread(Runnable {
                        Util.showShortToastMessage(
                            this@LoginActivity,
                            getString(R.string.msg_error_complete_request)
                        )
                    })
                }
            })

            // With no connection this only shows the offline dialog. Otherwise a current,
            // unexpired token skips the Facebook dialog; without one, a login asking for email and
            // public_profile is started, and its result arrives through callbackManager.
            buttonFacebook.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NetworkUtil.hasInternetConnection(this@LoginActivity)) {
                        NetworkUtil.showDialogNotConected(this@LoginActivity, false, false)
                    } else {
                        val accessToken: AccessToken? = AccessToken.getCurrentAccessToken()
                        // Reuse the current token while it is still valid.
                        if (accessToken != null && !accessToken.isExpired) {
                            loadFacebookData(accessToken)
                        } else {
                            LoginManager.getInstance().logInWithReadPermissions(
                                this@LoginActivity,
                                Arrays.asList("email", "public_profile")
                            )
                        }
                    }
                }
            })

        } catch (e: Exception) {
            // Setup failures are printed and recorded in Crashlytics, not shown to the user.
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    /**
     * Asks the Graph API, asynchronously, for the id, name and email of the token's user. The
     * callback hands the token string and the JSON (which may be null) to prepareLoginByFacebook,
     * then logs out of Facebook, so the next button press has no current token and opens the
     * Facebook login again.
     */
    fun loadFacebookData(accessToken: AccessToken) {
        try {

            val request = GraphRequest.newMeRequest(accessToken,
                { jsonObject, response ->
                    prepareLoginByFacebook(accessToken.token, jsonObject)
                    LoginManager.getInstance().logOut()
                })
            val parameters = Bundle()
            parameters.putString("fields", "id,name,email")
            request.parameters = parameters
            request.executeAsync()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a NewUser from the Graph JSON, copying only the fields present. The phone is blank
     * and the password is a random UUID, as no password is typed on this path. A null JSON stops
     * here with an error toast posted through runOnUiThread.
     */
    private fun prepareLoginByFacebook(facebookToken: String, userJson: JSONObject?) {
        try {
            if (userJson == null) {
                runOnUiThread(Runnable {
                    Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
                })
                return
            }
            Log.d(TAG, "UserFB: $userJson")
            val user = NewUser()
            user.facebookToken = facebookToken

            if (userJson.has("id")) {
                user.facebookId = userJson.getString("id")
            }
            if (userJson.has("email")) {
                user.email = userJson.getString("email")
            }
            if (userJson.has("name")) {
                user.name = userJson.getString("name")
            }
            user.phone = ""
            user.password = UUID.randomUUID().toString()

            // Only a non-empty Facebook id continues to postSocialLoginMigrationWS; for example,
            // JSON without "id" ends in the error toast.
            if (user.facebookId.isNotEmpty()) {
                postSocialLoginMigrationWS(user)
            } else {
                runOnUiThread(Runnable {
                    Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
                })
            }

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Google Login">

    private fun configGoogleOauth() {
        try {
            // DEFAULT_SIGN_IN plus requestEmail makes account.email available in
            // handleGoogleSignInResult.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
            mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun signInGoogle() {
        try {

            if (!NetworkUtil.hasInternetConnection(this)) {
                NetworkUtil.showDialogNotConected(this, false, false)
                return
            }

            // A cached Google account is used directly without showing the chooser; otherwise the
            // sign-in intent returns through onActivityResult with REQUEST_GOOGLE_SIGN_IN.
            val account = GoogleSignIn.getLastSignedInAccount(this)
            if (account != null) {
                handleGoogleSignInResult(account)
            } else {
                val signInIntent: Intent = mGoogleSignInClient.signInIntent
                startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().log("Error login google :" + e.message)
        }
    }

    private fun handleGoogleSignInResult(account: GoogleSignInAccount?) {
        if (account != null) {
            try {
                val user = NewUser()
                user.googleId = account.id!!
                if (account.displayName != null && account.displayName!!.isNotEmpty()) {
                    user.name = account.displayName!!
                } else {
                    user.name = account.email?.split("@")?.get(0) ?: "Socarrao"
                }
                user.email = account.email!!
                user.password = UUID.randomUUID().toString()

                if (user.googleId.isNotEmpty()) {
                    if (user.email.isEmpty()) {
                        goToCreateUser(user)
                    } else {
                        postSocialLoginMigrationWS(user)
                    }
                } else {
                    runOnUiThread(Runnable {
                        Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
                    })
                }

            } catch (e: ApiException) {
                e.printStackTrace()
                Log.d(TAG, "signInResult: failed code = " + e.statusCode + " - " + e.localizedMessage)
                runOnUiThread(Runnable {
                    Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
                })
            }
        }
        signOutGoogle()
    }


    /**
     * Signing out only clears the client's cached account; the listener just logs.
     */
    private fun signOutGoogle() {
        mGoogleSignInClient.signOut()
            .addOnCompleteListener(this, OnCompleteListener<Void> {
                Log.d(TAG, "signOutGoogle - Success")
            })
    }

    private fun revokeAccess() {
        mGoogleSignInClient.revokeAccess()
            .addOnCompleteListener(this, OnCompleteListener<Void> {
                Util.showShortToastMessage(this, "revokeAccess - Success")
            })
    }


    //</editor-fold>

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Every result is passed to the Facebook callbackManager first, which ignores request
            // codes that are not its own.
            callbackManager.onActivityResult(requestCode, resultCode, data)

            if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
                // getResult throws ApiException when sign-in failed or was cancelled; the catch
                // below logs the status code and shows a toast.
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                val account: GoogleSignInAccount = task.getResult(ApiException::class.java)
                handleGoogleSignInResult(account)
            }
        } catch (e: ApiException) {
            e.printStackTrace()
            Log.d(TAG, "signInResult: failed code = " + e.statusCode + " - " + e.localizedMessage)
            Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the login button behind a progress bar and disables both social buttons, so no second
     * social request starts while one runs; the text links stay clickable.
     */
    private fun showLoading() {
        buttonLogin.visibility = View.GONE
        progressBarLogin.visibility = View.VISIBLE
        buttonFacebook.isEnabled = false
        buttonGoogle.isEnabled = false
    }

    private fun hideLoading() {
        buttonLogin.visibility = View.VISIBLE
        progressBarLogin.visibility = View.GONE
        buttonFacebook.isEnabled = true
        buttonGoogle.isEnabled = true
    }

    /**
     * Passes the partly filled NewUser to RegisterActivity, which must read it under
     * "extraNewUserSocialObj"; this screen stays open.
     */
    private fun goToCreateUser(newUser: NewUser) {
        val intent = Intent(this, RegisterActivity::class.java)
        intent.putExtra("extraNewUserSocialObj", newUser as Serializable)
        startActivity(intent)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    /**
     * Marks RESULT_OK and flags app data for reload; getInitialDataWS then leaves the screen once
     * the data request returns.
     */
    private fun closeLoginActivity() {
        setResult(Activity.RESULT_OK)
        App.setIsReloadAppData(this, true)
        getInitialDataWS()
    }

    /**
     * Goes to SplashActivity rather than MainActivity and finishes, so back does not return to
     * login.
     */
    private fun goToMain() {
        startActivity(Intent(this, SplashActivity::class.java))
        finish()
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    fun showError(msg: String) {
        Util.showSnackbar(this, msg)
    }

    /**
     * A stored user whose phone fails Util.isValidPhone sees the update bottom sheet first, and
     * redirect runs from its callback. A missing phone becomes the text "null" through toString
     * and is checked like any other value. With no stored user, or with a valid phone, redirect
     * runs at once.
     */
    private fun updatePhone() {
        if (LocalUserDao.getUser(this) != null &&
            !Util.isValidPhone(LocalUserDao.getUser(this)?.user?.phone.toString())
        ) {
            runOnUiThread {
                val superBottomSheetUser = UpdateUserBottomSheet().newInstance(
                    getString(R.string.msg_botton_sheet_user_title_edit),
                    false,
                    object : SuperBottomSheetUser.CallBack {
                        override fun callBack() {
                            redirect()
                        }
                    })
                superBottomSheetUser.show(supportFragmentManager, UpdateUserBottomSheet.FRAGMENT_KEY)
            }
        } else {
            redirect()
        }
    }

    /**
     * Chooses the next screen by whether a user is stored: with one, SplashActivity through
     * goToMain; without one, as when entering without an account, MainActivity directly. Both
     * paths finish this activity.
     */
    private fun redirect() {
        try {

            val user = LocalUserDao.getUser(this)
            if (user != null) {
                goToMain()
            } else {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }


    //<editor-fold defaultstate="collapsed" desc="Web Service">

    private fun postLoginMigrationWS(username: String, password: String) {
        // First step of the password login. Success stores the user, then either closes back to
        // the caller or continues through updatePhone. onNotFount hands the same credentials to
        // postLoginWS. An unverified email shows the message and reveals the send-email link.
        showLoading()
        UserWebClient().postLoginMigration(this, username, password,
            object : ICallbackRequestMigrationLogin<UserDataMigration> {
                override fun onSuccess(response: UserDataMigration) {
                    saveUser(response)
                    if (isCloseLogin) {
                        closeLoginActivity()
                    } else {
                        updatePhone()
                    }
                }

                override fun onError(message: String) {
                    hideLoading()
                    showError(message)
                }

                override fun onNotFount(message: String) {
                    postLoginWS(username, password)
                }

                override fun unverifiedEmail(message: String) {
                    message?.let { showError(it) }
                    hideLoading()
                    textViewBtnSendEmail.visibility = View.VISIBLE
                }
            })
    }

    /**
     * Fallback login against the other endpoint. Its userData goes to postCreateUserWS, which
     * creates the account and then calls postLoginMigrationWS again, so a user found here ends in
     * the normal success path.
     */
    private fun postLoginWS(username: String, password: String) {
        showLoading()
        UserWebClient().postLogin(this, username, password,
            object : ICallbackRequest<DataResponse> {
                override fun onSuccess(response: DataResponse) {
                    postCreateUserWS(response.userData!!)
                }

                override fun onError(message: String) {
                    hideLoading()
                    showError(message)
                }
            })
    }

    /**
     * Converts the response to the older UserData form before storing it; LocalUserDao.getUser
     * later reads this for redirect, updatePhone and getInitialDataWS.
     */
    private fun saveUser(user: UserDataMigration) {
        LocalUserDao.setUser(this, user.toUserDataOld())
    }

    /**
     * Social counterpart of postLoginMigrationWS, keyed by email, Facebook id and Google id. The
     * first callback stores the user, the second shows the error, and the third falls back to
     * postSocialLoginWS with the same NewUser.
     */
    private fun postSocialLoginMigrationWS(newUser: NewUser) {
        showLoading()
        UserWebClient().postSocialLoginMigration(this, newUser.email, newUser.facebookId, newUser.googleId,
            {
                saveUser(it)
                Util.showShortToastMessage(this, baseContext.getString(R.string.user_authenticated_sucess))
                if (isCloseLogin) {
                    closeLoginActivity()
                } else {
                    updatePhone()
                }
            },
            {
                hideLoading()
                showError(it)
            },
            {
                postSocialLoginWS(newUser)
            }
        )
    }

    /**
     * When the fallback finds the user, its userData goes with the NewUser to
     * postCreateUserSocialWS; the third callback creates the account from the NewUser alone, with
     * userData left null.
     */
    private fun postSocialLoginWS(newUser: NewUser) {
        showLoading()
        UserWebClient().postSocialLogin(this, newUser.email, newUser.facebookId, newUser.googleId,
            {
                postCreateUserSocialWS(newUser, it.userData!!)
            },
            {
                hideLoading()
                showError(it)
            },
            { postCreateUserSocialWS(newUser) }
        )
    }

    /**
     * The typed password replaces the one in userData, so the created account matches the
     * credentials that postLoginMigrationWS retries with, read again from the same two fields.
     */
    private fun postCreateUserWS(userData: UserData) {
        showLoading()
        userData.password = editTextPassword.text.toString()
        UserWebClient().postCreateUser(this, null, userData,
            object : ICallbackRequest<UserMigration> {
                override fun onSuccess(response: UserMigration) {
                    postLoginMigrationWS(editTextUsername.text.toString(), editTextPassword.text.toString())
                }

                override fun onError(message: String) {
                    showError(message)
                    hideLoading()
                }
            })
    }

    /**
     * Both objects are flagged isEmailSocial before creation. The created account is then passed
     * with the NewUser to postMergeSocial, whose success calls postSocialLoginMigrationWS again
     * with the same NewUser.
     */
    private fun postCreateUserSocialWS(newUser: NewUser, userData: UserData? = null) {
        showLoading()
        newUser.isEmailSocial = true
        userData?.isEmailSocial = true

        UserWebClient().postCreateUser(this, newUser, userData,
            object : ICallbackRequest<UserMigration> {
                override fun onSuccess(response: UserMigration) {
                    postMergeSocial(newUser, response)
                }

                override fun onError(message: String) {
                    showError(message)
                    hideLoading()
                }
            })
    }

    private fun postMergeSocial(newUser: NewUser, user: UserMigration) {
        UserWebClient().postMergeSocial(this, newUser, user,
            object : ICallbackRequest<UserMigration> {
                override fun onSuccess(response: UserMigration) {
                    postSocialLoginMigrationWS(newUser)
                }

                override fun onError(message: String) {
                    showError(message)
                    hideLoading()
                }
            })
    }

    /**
     * Returns without any request when no user id is stored, leaving the screen open.
     */
    private fun getInitialDataWS() {
        val userId = LocalUserDao.getUser(this)?.user?.id ?: return

        SplashWebClient().getInitialData(this, userId,
            object : ICallbackRequest<DataResponse> {
                override fun onSuccess(response: DataResponse) {
                    try {
                        val initialData: InitialData = response.initialData
                        LocalFavoriteDao.setFavoriteData(this@LoginActivity, initialData.favoriteData)

                        // Favorites and regions are overwritten with server data. For
                        // notifications, only totalUnread is taken when local data exists: for
                        // example, a stored count of 3 becomes the server's 5 while the rest
                        // stays. With no local data, the server object is stored whole.
                        var notificationData: NotificationData? = LocalNotificationDao.getNotificationData(this@LoginActivity)
                        if (notificationData != null) {
                            notificationData.totalUnread = initialData.notiticationData.totalUnread
                        } else {
                            notificationData = initialData.notiticationData
                        }
                        LocalNotificationDao.setNotificationData(this@LoginActivity, notificationData)
                        LocalRegionDao.setRegionList(this@LoginActivity, initialData.regionList)
                        // Leaves the screen with the RESULT_OK set in closeLoginActivity.
                        onBackPressed()

                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }

                // A failed request still leaves the screen, so the caller gets RESULT_OK without
                // fresh data.
                override fun onError(message: String) {
                    try {
                        onBackPressed()

                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
            })
    }

    /**
     * Asks the server to send an email to the given address; this is reached from the link
     * revealed by unverifiedEmail. On success, a green snackbar shows the server message when
     * present, and the link is hidden again.
     */
    private fun sendEmailWS(email: String) {
        showLoading()

        UserWebClient().postSendEmail(
            this, email, object : ICallbackRequest<SendEmailResponse> {
                override fun onSuccess(response: SendEmailResponse) {
                    hideLoading()
                    if (response != null && response.message != null) {
                        Util.showSnackbarGreen(this@LoginActivity, response.message!!)
                    }
                    textViewBtnSendEmail.visibility = View.GONE
                }

                override fun onError(message: String) {
                    showError(message)
                    hideLoading()
                }
            })
    }

    //</editor-fold>

}
