/*
 * Covers the sign-in screen: password sign-in with wrong and right credentials, sign-in opened by
 * another screen that waits for a result, migration of a legacy-only account, Facebook and Google
 * sign-in, resending the confirmation e-mail, and use without an account. The top-level helpers
 * open the screen through the app's start, fill and submit the credentials, and find the phone
 * sheet by its fragment tag; the account tests reuse them. Every test first resets Backend, then
 * checks what Backend recorded, what LocalUserDao stored, and what the screen or a toast shows.
 */
package br.com.melmera.socarrao.user

import android.app.Activity
import android.content.Intent
import android.view.View
import backend.Backend
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.MainActivity
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalFavoriteDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.started
import br.com.melmera.socarrao.Host.texts
import br.com.melmera.socarrao.user.bottomSheet.UpdateUserBottomSheet
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The sign-in screen as the app opens it (the start has fetched the app's token). */
internal fun loginScreen(): LoginActivity = Host.start() as LoginActivity

/**
 * Fills both fields, taps sign-in and settles so callers can read the outcome at once; it asserts
 * nothing, so callers check success or failure themselves.
 */
internal fun signIn(login: LoginActivity, email: String, password: String) {
    login.editTextUsername.setText(email)
    login.editTextPassword.setText(password)
    login.buttonLogin.performClick()
    Host.settle()
}

/** The phone sheet the sign-in opens for a user without a valid phone. */
internal fun phoneSheet(activity: Activity): UpdateUserBottomSheet? =
    (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager
        .findFragmentByTag(UpdateUserBottomSheet.FRAGMENT_KEY) as UpdateUserBottomSheet?

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    // Resets Backend before each test; loginScreen() depends on it.
    @Before
    fun setUp() = Host.backend()

    @Test
    fun signInWithPassword() {
        val login = loginScreen()

        signIn(login, "ana.souza@example.com", "errada1")
        // A wrong password shows the invalid-credentials text and no local user is stored.
        assertTrue(texts(login).contains("E-mail ou senha inválidos."))
        assertNull(LocalUserDao.getUser(app))

        signIn(login, "ana.souza@example.com", "senha123")
        val user = LocalUserDao.getUser(app)!!
        assertEquals("Ana Souza", user.user!!.name)
        // The stored token equals the last session Backend created, tying the local user to this
        // sign-in.
        assertEquals(Backend.store.sessions.last().token, user.token)
        // no landline stored: the app goes on to the phone sheet
        assertEquals(app.getString(R.string.msg_botton_sheet_user_title_edit), phoneSheet(login)!!.textViewTitle.text.toString())
    }

    @Test
    fun signInAskedByAnotherScreenReturnsToIt() {
        // The start-up path runs once and its screen is finished; the screen under test is then
        // launched directly with EXTRA_IS_CLOSE_LOGIN_BOOL set.
        loginScreen().finish()
        val login = Host.launch(Intent(app, LoginActivity::class.java).putExtra(LoginActivity.EXTRA_IS_CLOSE_LOGIN_BOOL, true)) as LoginActivity
        signIn(login, "ana.souza@example.com", "senha123")

        // After sign-in one dashboard GET is made and its favourites 5002 and 5004 are stored
        // locally before the screen closes with RESULT_OK.
        assertEquals(1, Backend.requests("v9/mobile/dashboard", "GET").size)
        assertEquals(listOf(5002, 5004), LocalFavoriteDao.getFavoriteData(app)!!.favoriteIdList)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(login.isFinishing)
        // the home screen reloads the app's data when it comes back
        assertTrue(App.getIsReloadAppData(app))

        // a legacy-only account is migrated and stored before the screen closes
        LocalUserDao.setUser(app, null)
        // The local user is cleared first, so the stored name can only come from this legacy
        // sign-in; this screen also finishes.
        val legacy = Host.launch(Intent(app, LoginActivity::class.java).putExtra(LoginActivity.EXTRA_IS_CLOSE_LOGIN_BOOL, true)) as LoginActivity
        signIn(legacy, "bruno.lima@example.com", "carro2024")
        assertEquals("Bruno Lima", LocalUserDao.getUser(app)!!.user!!.name)
        assertTrue(legacy.isFinishing)
    }

    @Test
    fun signInOfALegacyOnlyAccountMigratesIt() {
        val login = loginScreen()
        signIn(login, "bruno.lima@example.com", "carro2024")

        // A legacy account is validated by one POST to the legacy route, then created through one
        // POST /user with route user; the store marks it inAccounts and the local user gets id
        // 1002.
        assertEquals(1, Backend.requests("v9/mobile/usuarios/validar/", "POST").size)
        assertEquals(1, Backend.requests("/user", "POST").filter { it.route == "user" }.size)
        assertTrue(Backend.store.userByEmail("bruno.lima@example.com")!!.inAccounts)
        val user = LocalUserDao.getUser(app)!!
        assertEquals("Bruno Lima", user.user!!.name)
        assertEquals(1002, user.userId)
    }

    @Test
    fun socialSignInThroughFacebookAndGoogle() {
        // Facebook: the profile the Graph API hands back for a linked account
        val login = loginScreen()
        val profile = JSONObject().put("id", "fb-diego-1004").put("name", "Diego Rocha").put("email", "diego.rocha@example.com")
        // Facebook sign-in is driven by calling the private prepareLoginByFacebook through
        // reflection with a token and the profile JSON, without the SDK's own login flow.
        LoginActivity::class.java.getDeclaredMethod("prepareLoginByFacebook", String::class.java, JSONObject::class.java)
            .apply { isAccessible = true }.invoke(login, "fb-token", profile)
        Host.settle()
        // The social login body names facebook as provider; success stores the user and shows the
        // authenticated toast.
        assertEquals("facebook", Backend.requests("user/login/social", "POST").single().body.let { JSONObject(it).getString("provider") })
        assertEquals("Diego Rocha", LocalUserDao.getUser(app)!!.user!!.name)
        assertEquals(app.getString(R.string.user_authenticated_sucess), ShadowToast.getTextOfLatestToast())

        // Google: a new account, returned by the sign-in screen of the SDK
        LocalUserDao.setUser(app, null)
        // After clearLog, the Google path below is expected to record two social login POSTs and
        // one user/social-network POST, and the store then holds the Google id.
        Backend.clearLog()
        val again = loginScreen()
        again.buttonGoogle.performClick()
        val signInIntent = shadowOf(again).nextStartedActivityForResult
        // GoogleSignInAccount.zaa builds the account from JSON; expirationTime is one hour ahead
        // in seconds, and the account is handed back as the sign-in screen's RESULT_OK answer.
        val account = GoogleSignInAccount.zaa(JSONObject().put("id", "google-eva-77").put("email", "eva.nunes@example.com")
            .put("displayName", "Eva Nunes").put("expirationTime", (System.currentTimeMillis() / 1000 + 3600).toString())
            .put("obfuscatedIdentifier", "eva").put("grantedScopes", org.json.JSONArray()).toString())
        shadowOf(again).receiveResult(signInIntent.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        Host.settle()

        assertEquals(2, Backend.requests("user/login/social", "POST").size)
        assertEquals(1, Backend.requests("user/social-network", "POST").size)
        assertEquals("google-eva-77", Backend.store.userByEmail("eva.nunes@example.com")!!.googleId)
        assertEquals("Eva Nunes", LocalUserDao.getUser(app)!!.user!!.name)
    }

    @Test
    fun unverifiedEmailOffersToResendTheConfirmation() {
        val login = loginScreen()
        // The resend link is hidden until a sign-in is refused for an unverified address; that
        // refusal stores no local user.
        assertEquals(View.GONE, login.textViewBtnSendEmail.visibility)
        signIn(login, "carla.mendes@example.com", "moto2023")
        assertNull(LocalUserDao.getUser(app))
        assertEquals(View.VISIBLE, login.textViewBtnSendEmail.visibility)

        login.textViewBtnSendEmail.performClick()
        Host.settle()
        // Tapping the link sends one validate/email/send request, shows a message naming the
        // address, and hides the link again.
        assertEquals(1, Backend.requests("user/validate/email/send", "POST").size)
        assertTrue(texts(login).contains("Enviamos um novo e-mail de confirmação para carla.mendes@example.com."))
        assertEquals(View.GONE, login.textViewBtnSendEmail.visibility)
    }

    @Test
    fun useWithoutAnAccountOpensHome() {
        val login = loginScreen()
        login.textViewBtnAccessWithoutAccount.performClick()
        // Without an account only MainActivity is started, the screen finishes and no local user
        // is stored.
        assertEquals(listOf(MainActivity::class.java.name), started())
        assertTrue(login.isFinishing)
        assertNull(LocalUserDao.getUser(app))
    }
}
