/*
 * Shows a form where the user types a name, email and cellphone to ask about a vehicle, then posts
 * that as a contact message through ContactWebClient. On creation it reads the vehicle from the
 * intent and prefills the fields from the stored user, or else from a temporary user saved on an
 * earlier send. Tapping send runs valid(), which checks the fields, builds a Message and hands it
 * to postSendMessageWS(). startLoading() and finishLoading() swap the send button with two
 * progress bars around the request. The activity closes on success; on error a snackbar shows and
 * the button comes back.
 */
package br.com.melmera.socarrao.leads

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.Message
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.ContactWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.BrazilianPhoneMask
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util

class CampaignLeadActivity : AppCompatActivity() {

    lateinit var toolbar: Toolbar
    /**
     * Set only from the "extraVehicleObj" intent extra; valid() dereferences it with !!, so
     * sending needs that extra.
     */
    var mVehicle: Vehicle? = null
    /**
     * Holds the stored user, or after a first send with no stored user, the temporary user built
     * from the typed fields.
     */
    var mUserData: UserData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_campaign_lead)

        toolbar = findViewById<Toolbar>(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
        setSupportActionBar(toolbar)

        val actionBar: ActionBar? = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setTitle(getString(R.string.title_screen_campaign))

        if (intent.hasExtra("extraVehicleObj")) {
            this.mVehicle = intent.getSerializableExtra("extraVehicleObj") as Vehicle
        }

        //init user
        mUserData = LocalUserDao.getUser(this)

        //TODO DRY
        val editTextPhone = findViewById<EditText>(R.id.editTextCellphone)
        editTextPhone.addTextChangedListener(BrazilianPhoneMask(findViewById(R.id.editTextCellphone)))

        val btn = findViewById<Button>(R.id.buttonSend)
        btn.setOnClickListener({
            valid()
        })

        // finishLoading() here sets the starting state: send button visible and both progress bars
        // hidden.
        loadData()
        finishLoading()
    }

    private fun loadData() {
        var userTempData = LocalUserDao.getUserTemp(this@CampaignLeadActivity)
        // The stored user wins; the temporary user is used only when there is no stored user, and
        // with neither the fields stay empty.
        when {
            mUserData != null -> loadFilds(mUserData!!)
            userTempData != null -> loadFilds(userTempData!!)
        }
    }

    private fun loadFilds(userData: UserData) {
        // Each field is filled only when its value is non-null and non-empty, so a blank stored
        // phone leaves whatever the field already holds.
        if (userData.user?.name != null && userData.user?.name?.length!! > 0) findViewById<EditText>(R.id.editTextName).setText(userData.user?.name!!)
        if (userData.user?.email != null && userData.user?.email?.length!! > 0) findViewById<EditText>(R.id.editTextEmail).setText(userData.user?.email!!)
        if (userData.user?.phone != null && userData.user?.phone?.length!! > 0) findViewById<EditText>(R.id.editTextCellphone).setText(userData.user?.phone!!)
    }

    override fun onBackPressed() {
        finish()
        // Called after finish() so the closing uses the slide-to-right animation instead of the
        // default one.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true with nothing inflated shows an options menu with no items.
        return true
    }

    private fun valid() {

        // Checks run in the order name, email, phone; the first failure shows its snackbar and
        // stops, so only one message appears per tap.
        if (!Util.isValidNameAndLastName(findViewById<EditText>(R.id.editTextName).text.toString())) {
            Util.showSnackbar(this@CampaignLeadActivity, getString(br.com.melmera.socarrao.R.string.register_msg_empty_name))
            return
        } else if (!Util.isValidEmail(findViewById<EditText>(R.id.editTextEmail).text.toString())) {
            Util.showSnackbar(this@CampaignLeadActivity, getString(br.com.melmera.socarrao.R.string.login_msg_empty_username))
            return
        } else if (!Util.isValidPhone(findViewById<EditText>(R.id.editTextCellphone).text.toString())) {
            Util.showSnackbar(this@CampaignLeadActivity, getString(br.com.melmera.socarrao.R.string.register_msg_empty_phone))
            return
        }

        //sem usuario carregado, salva os dados digitados como usuario temporario
        if (mUserData == null) {
            // Saves the typed values as the temporary user so a later visit with no stored user is
            // prefilled by loadData().
            LocalUserDao.setUserTemp(this@CampaignLeadActivity, findViewById<EditText>(R.id.editTextName).text.toString(), findViewById<EditText>(R.id.editTextEmail).text.toString(), findViewById<EditText>(R.id.editTextCellphone).text.toString())
            // Rereading makes mUserData non-null, so later taps in this activity skip the save and
            // take name, email and phone from this saved user.
            mUserData = LocalUserDao.getUserTemp(this@CampaignLeadActivity)
        }

        //FIXME DRY
        val message = Message()
        message.vehicleId = mVehicle!!.vehicleId
        // A name, email or phone missing from the stored user falls back to the typed field value.
        message.userName = mUserData?.user?.name ?: findViewById<EditText>(R.id.editTextName).text.toString()
        message.userEmail = mUserData?.user?.email ?: findViewById<EditText>(R.id.editTextEmail).text.toString()
        message.userPhone = mUserData?.user?.phone ?: findViewById<EditText>(R.id.editTextCellphone).text.toString()
        message.whats = "true"
        // The text embeds the current typed values directly, not the stored user's values used for
        // the fields above.
        message.message = "Olá sou " + findViewById<EditText>(R.id.editTextName).text.toString() + ", telefone " + findViewById<EditText>(R.id.editTextCellphone).text.toString() + " , e-mail " + findViewById<EditText>(R.id.editTextEmail).text.toString() + "  , gostaria de saber mais sobre este serviço do autoloja.example onde vocês trazem o carro até mim."
        message.vehicleInExchange = false

        postSendMessageWS(message)

    }

    private fun postSendMessageWS(message: Message) {
        // Returns before startLoading(), so with no connection the send button stays visible for a
        // retry.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, isCloseApp = false, isCloseActivity = false)
            return
        }
        // Hiding the send button while the request is pending keeps it from being tapped again.
        startLoading()
        ContactWebClient().postSendContactMessage(this, message,
                object : ICallbackRequest<DataResponse> {
                    override fun onError(message: String) {
                        // showError() also calls finishLoading(), bringing the send button back
                        // for another try.
                        showError(message)
                    }

                    override fun onSuccess(response: DataResponse) {
                        Log.i("leads", "Lead enviado com sucesso!")

                        Util.showShortToastMessage(this@CampaignLeadActivity, "Enviado com sucesso!")
                        // finishLoading() is not called here because the activity is closing.
                        finish()

                    }
                })
    }

    private fun showError(msg: String) {
        Util.showSnackbar(this, msg)
        finishLoading()
    }

    private fun startLoading() {
        //ocultar botao enviar depois que clicar
        findViewById<Button>(R.id.buttonSend).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressBarHorizontal).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressBarSend).visibility = View.VISIBLE
    }

    private fun finishLoading() {
        findViewById<Button>(R.id.buttonSend).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressBarHorizontal).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressBarSend).visibility = View.GONE
    }
}
