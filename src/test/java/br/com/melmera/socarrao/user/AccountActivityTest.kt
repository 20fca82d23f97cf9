/*
 * Exercises the account screens against Backend: registration and password recovery reached from
 * the sign-in screen, editing the signed-in user from the home drawer, and the bottom sheets that
 * save a phone. Each test resets Backend through Host.backend(), reaches its screen through
 * loginScreen() or home(), and follows started screens with Host.next(). After each action it
 * settles, then checks what the screen shows, what Backend recorded or stored, and what
 * LocalUserDao keeps on the device. Phones are typed as bare digits and checked in their formatted
 * form, which differs between the store and the local copy.
 */
package br.com.melmera.socarrao.user

import android.app.AlertDialog
import backend.Backend
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.MainActivity
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.SplashActivity
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.NewUser
import br.com.melmera.socarrao.home
import br.com.melmera.socarrao.started
import br.com.melmera.socarrao.Host.texts
import br.com.melmera.socarrao.user.bottomSheet.ConfirmeUserBottomSheet
import br.com.melmera.socarrao.user.bottomSheet.CreateUserBottomSheet
import br.com.melmera.socarrao.user.bottomSheet.SuperBottomSheetUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AccountActivityTest {

    /**
     * Read once per instance; JUnit builds a new instance for each test, so each test gets its own
     * run's application.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Resets Backend before each test; loginScreen() and home() both depend on it.
     */
    @Before
    fun setUp() = Host.backend()

    @Test
    fun registerRefusesAShortPasswordAndSendsAGoodForm() {
        val login = loginScreen()
        login.textViewBtnRegister.performClick()
        val register = Host.next() as RegisterActivity
        // Terms are accepted so that the three-letter password is the only fault in the first
        // attempt.
        register.checkBoxTerms.isChecked = true
        register.editTextName.setText("Eva Nunes")
        register.editTextEmail.setText("eva.nunes@example.com")
        register.editTextPhone.setText("51991112222")
        register.editTextPassword.setText("abc")
        register.buttonRegister.performClick()
        Host.settle(500)
        // The short-password message shows and no POST /user is recorded, so the form is checked
        // before any request.
        assertTrue(texts(register).contains(app.getString(R.string.login_msg_short_password)))
        assertTrue(Backend.requests("/user", "POST").isEmpty())

        // A four-character password passes where the three-character one was refused.
        register.editTextPassword.setText("seg1")
        register.buttonRegister.performClick()
        Host.settle(500)
        // The user now exists in the store; the digits 51991112222 come back as "(51) 991112222"
        // under the celular type, area code split off in parentheses.
        val user = Backend.store.userByEmail("eva.nunes@example.com")!!
        assertEquals("Eva Nunes", user.name)
        assertEquals("(51) 991112222", user.phone("celular"))
        assertTrue(texts(register).contains(app.getString(R.string.msg_registre)))
        // A further settle of 2500 is needed before the screen finishes after the success message;
        // the recovery test does the same.
        Host.settle(2500)
        assertTrue(register.isFinishing)
    }

    @Test
    fun resetPasswordSendsTheRecovery() {
        val login = loginScreen()
        login.textViewBtnForgotPassword.performClick()
        val reset = Host.next() as ResetPasswordActivity
        reset.editTextEmail.setText("ana.souza@example.com")
        reset.buttonResetPassword.performClick()
        Host.settle(500)
        // Recovery creates exactly one email token, with purpose reset.
        assertEquals("reset", Backend.store.emailTokens.single().purpose)
        assertTrue(texts(reset).contains(app.getString(R.string.msg_recovery)))
        Host.settle(2500)
        assertTrue(reset.isFinishing)
    }

    @Test
    fun myAccountLoadsEditsAndSaves() {
        val main = home()
        // The account screen is opened through the drawer's account item of the signed-in home
        // screen.
        main.mNavigationView.menu.performIdentifierAction(R.id.nav_account, 0)
        val account = Host.next() as AccountActivity
        Host.settle()
        // Exactly one GET /user fills the form; the birthday shows as day/month/year and the city
        // as the name of city 1.
        assertEquals(1, Backend.requests("/user", "GET").size)
        assertEquals("Ana Souza", account.editTextName.text.toString())
        assertEquals("31/05/1990", account.editTextBirthday.text.toString())
        assertEquals(Backend.store.city(1)!!.name, account.textViewCity.text.toString())

        account.editTextName.setText("Ana Souza Lima")
        // Tapping the city opens a list dialog; item 1 is picked and the field's new text kept to
        // compare with the city stored after saving.
        account.textViewCity.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(1)
        val city = account.textViewCity.text.toString()
        account.buttonSave.performClick()
        Host.settle()

        // The PUT body carries the name as fullName; the store, the stored address's city and
        // LocalUserDao's copy must all follow the edit.
        val put = JSONObject(Backend.requests("/user", "PUT").single().body)
        assertEquals("Ana Souza Lima", put.getString("fullName"))
        val stored = Backend.store.userByEmail("ana.souza@example.com")!!
        assertEquals("Ana Souza Lima", stored.name)
        assertEquals(city, Backend.store.city(stored.address!!.cityId)!!.name)
        assertEquals("Ana Souza Lima", LocalUserDao.getUser(app)!!.user!!.name)
        assertTrue(texts(account).contains(app.getString(R.string.account_msg_success)))
    }

    @Test
    fun bottomSheetsSaveThePhone() {
        // the sheet that sign-in opens for a user without a landline
        val login = loginScreen()
        // Signing in a user with no landline leaves the phone sheet open on the sign-in screen.
        signIn(login, "ana.souza@example.com", "senha123")
        val sheet = phoneSheet(login)!!
        sheet.editTextPhone.setText("5133334444")
        sheet.buttonSave.performClick()
        Host.settle()
        // "5133334444" is stored as "(51) 33334444" under telefone, and the splash screen is the
        // only one started afterwards.
        assertEquals("(51) 33334444", Backend.store.userByEmail("ana.souza@example.com")!!.phone("telefone"))
        assertEquals(listOf(SplashActivity::class.java.name), started())

        // the confirmation of phone and CPF (financing)
        val main = home(signIn = false)
        // Counts callbacks across the confirm and create sheets: 1 after the first, 2 after the
        // create sheet.
        var confirmed = 0
        val confirm = ConfirmeUserBottomSheet().newInstance("Confirme", "(51) 99888-7777", "529.982.247-25",
            object : SuperBottomSheetUser.CallBack { override fun callBack() { confirmed++ } })
        confirm.show(main.supportFragmentManager, ConfirmeUserBottomSheet.FRAGMENT_KEY)
        Host.settle(500)
        assertEquals("(51) 99888-7777", confirm.textViewPhone.text.toString())
        // Saving keeps the given phone "(51) 99888-7777" but stores it as "(51) 998887777" under
        // telefone, and calls back once.
        confirm.buttonSave.performClick()
        Host.settle()
        assertEquals(1, confirmed)
        assertEquals("(51) 998887777", Backend.store.userByEmail("ana.souza@example.com")!!.phone("telefone"))

        // with no phone or CPF to confirm, the typed phone is saved and the stored CPF kept
        val typed = ConfirmeUserBottomSheet().newInstance("Confirme", null, null,
            object : SuperBottomSheetUser.CallBack { override fun callBack() = Unit })
        typed.show(main.supportFragmentManager, ConfirmeUserBottomSheet.FRAGMENT_KEY)
        Host.settle(500)
        typed.editTextPhone.setText("51977775555")
        typed.buttonSave.performClick()
        Host.settle()
        assertEquals("(51) 97777-5555", LocalUserDao.getUser(app)!!.user!!.phone)
        assertEquals("529.982.247-25", LocalUserDao.getUser(app)!!.user!!.cpfCnpj)

        // the completion of a social user's data
        val newUser = NewUser().apply { name = "Eva Nunes"; email = "eva.nunes@example.com" }
        // This sheet writes the typed phone, formatted "(51) 97777-6666", into the NewUser it was
        // given and calls callBack rather than cancel; no settle is needed before checking.
        val create = CreateUserBottomSheet().newInstance(newUser, object : SuperBottomSheetUser.CallBackCancel {
            override fun cancel() = Unit
            override fun callBack() { confirmed++ }
        })
        create.show(main.supportFragmentManager, CreateUserBottomSheet.FRAGMENT_KEY)
        Host.settle(500)
        create.editTextPhone.setText("51977776666")
        create.buttonSave.performClick()
        assertEquals(2, confirmed)
        assertEquals("(51) 97777-6666", newUser.phone)

        // a sheet rebuilt by the system (rotation) without its values and callback closes
        confirm.show(main.supportFragmentManager, ConfirmeUserBottomSheet.FRAGMENT_KEY)
        Host.settle(500)
        val rebuilt = Host.recreate(main) as MainActivity
        assertTrue(rebuilt.supportFragmentManager.fragments.none { it is SuperBottomSheetUser })
    }
}
