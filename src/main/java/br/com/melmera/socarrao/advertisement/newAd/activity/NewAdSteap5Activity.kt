/*
 * Collects the payment and personal data for the last advertisement step and submits them. The
 * card or billet choice in showCard drives which group is visible, what validFilds checks, the
 * CardPost and the Personal fields. Next runs validFilds and shows progress. Card mode then asks
 * DirectCheckout for a card hash and calls getPayment with it; billet mode calls getPayment(null)
 * directly. getPayment builds an AdvertisementSend from the form, the stored local user and the
 * view model's plan, coupon and vehicle, and passes it to sendAdService. The answer comes back
 * through the adUse observer to handleResultAd, which opens the done screen or shows a toast and
 * re-enables Next.
 */
package br.com.melmera.socarrao.advertisement.newAd.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AutoCompleteTextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer

import br.com.juno.directcheckout.DirectCheckout
import br.com.juno.directcheckout.model.Card
import br.com.juno.directcheckout.model.DirectCheckoutException
import br.com.juno.directcheckout.model.DirectCheckoutListener
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.SuperActivity
import br.com.melmera.socarrao.advertisement.newAd.model.AdPost
import br.com.melmera.socarrao.advertisement.newAd.model.AdResponse
import br.com.melmera.socarrao.advertisement.newAd.model.AdvertisementSend
import br.com.melmera.socarrao.advertisement.newAd.model.CardPost
import br.com.melmera.socarrao.advertisement.newAd.model.Method
import br.com.melmera.socarrao.advertisement.newAd.model.Moderation
import br.com.melmera.socarrao.advertisement.newAd.model.Personal
import br.com.melmera.socarrao.advertisement.newAd.model.Vehicle
import br.com.melmera.socarrao.advertisement.newAd.model.VehicleResponse
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.databinding.ActivityNewAdSteap5Binding
import br.com.melmera.socarrao.search.AutoCompleteAdapter
import br.com.melmera.socarrao.utils.EditTextMask
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.utils.onlyNumbers
import br.com.melmera.socarrao.utils.setAllOnClickListener

import kotlinx.android.synthetic.main.activity_new_ad_steap5.*

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

class NewAdSteap5Activity : SuperActivity() {
    /**
     * Holds the VehicleResponse passed under OBJEC_PAIMENT. It stays null when no such extra
     * arrives, and getPayment then sends action CREATE instead of UPGRADE.
     */
    private var mVehicleEditing: VehicleResponse? = null
    /**
     * Koin supplies this view model. onCreate hands it to the binding, and its adUse, planSelect,
     * cupon and vehicle values feed the submit path.
     */
    internal val viewModel: NewAdSteap5ViewModel by viewModel()
    /**
     * Starts true, so Next validates and submits the card form until the billet group is tapped.
     */
    var showCard: Boolean = true

    /**
     * Lazy, so setContentView runs on first access, which is the with(binding) block in onCreate.
     * That access must come before any synthetic view such as toolbar is touched, or those lookups
     * find no content view.
     */
    private val binding: ActivityNewAdSteap5Binding by lazy {
        DataBindingUtil.setContentView<ActivityNewAdSteap5Binding>(
                this,
                R.layout.activity_new_ad_steap5
        )
    }

    companion object {
        /**
         * Intent extra key whose presence puts the screen into upgrade mode. Its value must be a
         * serializable VehicleResponse, because onCreate casts it to that type.
         */
        const val OBJEC_PAIMENT = "OBJ_PLAN"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting the view model and lifecycle owner lets the layout's bindings observe the view
        // model's LiveData while this activity is active.
        with(binding) {
            viewModel = this@NewAdSteap5Activity.viewModel
            lifecycleOwner = this@NewAdSteap5Activity
        }
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_screen_create_advertisement)

        val intent = intent
        if (intent.extras != null) {
            // In upgrade mode the title and top block are hidden, and the plan is loaded from the
            // passed vehicle.
            if (intent.hasExtra(OBJEC_PAIMENT)) {
                launch {
                    // Seeds vehicle with an empty Vehicle wrapped as a cache resource, so
                    // vehicle.value is set when getPayment later reads vehicleId and the nested
                    // advertisement from it. postValue delivers on the main thread later, not at
                    // once.
                    viewModel.vehicle.postValue(Resource.cache(Vehicle()))
                    textViewTitle.visibility = View.GONE
                    includeTop.visibility = View.GONE
                    mVehicleEditing = intent.getSerializableExtra(OBJEC_PAIMENT) as VehicleResponse
                    // updatePlan waits 500 ms after the seed is posted; delay suspends the
                    // coroutine without blocking the main thread.
                    delay(500)
                    mVehicleEditing?.let {
                        viewModel.updatePlan(it)
                    }
                }
            }
        }

        // These run synchronously in onCreate, so views, clicks and the adUse observer are in
        // place before the delayed updatePlan call.
        setupViews()
        setupClicks()
        setupObservables()
    }

    private fun setupObservables() {
        // The observer is bound to this activity's lifecycle, so results from sendAdService are
        // delivered only while it is started, and observation ends when it is destroyed.
        viewModel.adUse.observe(this@NewAdSteap5Activity, Observer {
            handleResultAd(it)
        })
    }

    private fun handleResultAd(resource: Resource<AdResponse>?) {
        // A null resource or any status other than SUCCESS and ERROR leaves the progress bar and
        // the disabled Next button as they are.
        when (resource?.status) {
            Resource.Status.SUCCESS -> {
                hideProgress()
                // Progress is hidden before navigating. The response data, which may be null, is
                // passed to the done screen.
                goToDone(resource?.data)
            }
            Resource.Status.ERROR -> {
                Util.showShortToastMessage(
                        this@NewAdSteap5Activity,
                        getString(R.string.msg_error_complete_request)
                )
                hideProgress()
            }
            else -> {}
        }

    }

    private fun setupViews() {
        // Each field gets an EditTextMask with its own pattern. getPersonal and getPayment read
        // the masked text as shown; only the card number, code and validity go through
        // onlyNumbers.
        editTextValidy.addTextChangedListener(EditTextMask(editTextValidy, "##/####", true))
        editTextCpf.addTextChangedListener(EditTextMask(editTextCpf, "###.###.###-##", true))
        editTextZipCode.addTextChangedListener(EditTextMask(editTextZipCode, "#####-###", true))
        editTextPhone.addTextChangedListener(EditTextMask(editTextPhone, "(##) #####-#####", true))
        editTextCpfBillet.addTextChangedListener(EditTextMask(editTextCpfBillet, "###.###.###-##", true))
        editTextDateOfBirth.addTextChangedListener(EditTextMask(editTextDateOfBirth, "##/##/####", true))
        editTextZipCodeBillet.addTextChangedListener(EditTextMask(editTextZipCodeBillet, "#####-###", true))
        editTextPhoneBillet.addTextChangedListener(EditTextMask(editTextPhoneBillet, "(##) #####-#####", true))
        // validFilds and getHashCreditCard strip the grouped card number back with onlyNumbers
        // before passing it to DirectCheckout.
        editTextNumberOfCard.addTextChangedListener(EditTextMask(editTextNumberOfCard, "#### #### #### ####", true))
        editTextDateOfBirthBillet.addTextChangedListener(EditTextMask(editTextDateOfBirthBillet, "##/##/####", true))
        configStateAutoComplete()
    }

    private fun configStateAutoComplete() {
        // Each entry must contain "=". The part before it goes to uf and the part after it to
        // name, so "X=Y" adds X and Y. An entry with no "=" makes state[1] throw.
        val statesArrayFull: Array<String> = resources.getStringArray(R.array.state_list)
        val states: List<String> = statesArrayFull.toList()
        val uf = ArrayList<String>()
        val name = ArrayList<String>()
        states.map {
            val state = it.split("=")
            uf.add(state[0])
            name.add(state[1])
        }

        // One adapter, filled with the names only, serves both the card state field and the billet
        // state field.
        val adapterState = AutoCompleteAdapter(this,R.layout.list_item_autocomplete)
        // Suggestions on the card state field start after two typed characters. No threshold is
        // set here for the billet field.
        tvState.threshold = 2
        adapterState.setData(name)
        tvState.setAdapter(adapterState)
        editTextStateBillet.setAdapter(adapterState)
        adapterState.notifyDataSetChanged()

        //Action complete
        configDefaultAutoComplete(tvState, adapterState)
        configDefaultAutoComplete(editTextStateBillet, adapterState)
    }

    /**
     * Puts the same listener set on one field: item clicks use the shared adapter, touches use the
     * close drawable, and text changes use a watcher.
     */
    private fun configDefaultAutoComplete(
            autoComplete: AutoCompleteTextView,
            autoAdapter: AutoCompleteAdapter
    ) {
        // The close icon is loaded once per field. getDrawable returns a nullable Drawable, and
        // that value is passed on as it is.
        val mDrawableClose = ContextCompat.getDrawable(this, R.drawable.ic_close_18)
        autoComplete.setOnItemClickListener(
                AutoCompleteItemClickListener(
                        autoAdapter,
                        autoComplete
                )
        )
        autoComplete.setOnTouchListener(AutoCompleteTouchListener(autoComplete, mDrawableClose))
        autoComplete.addTextChangedListener(AutoCompleteTextWatcher(autoComplete))
    }

    private fun setupClicks() {
        // Each tap sets showCard for its option. That flag picks the visible group, the checks in validFilds,
        // the CardPost and the Personal source fields.
        groupClickCard.setAllOnClickListener {
            showCard = true
            showCardOrBilits()
        }

        groupClickBillets.setAllOnClickListener {
            showCard = false
            showCardOrBilits()
        }

        // Nothing is sent unless validFilds passes. showProgress then disables Next, so a second
        // tap cannot start another submission while one is running.
        buttonNext.setOnClickListener {
            if (validFilds()) {
                showProgress()
                // Card payments need a hash from DirectCheckout before getPayment runs. Billets go
                // straight to getPayment with no hash.
                if (showCard) getHashCreditCard() else getPayment(null)
            }
        }

        // Coupon handling is done by ApplyCupomClickListener, which receives this activity.
        buttonApplyCupom.setOnClickListener(ApplyCupomClickListener(this))

        // Calls the overridden onBackPressed, so this button also closes the screen with the
        // reverse slide.
        buttonBack.setOnClickListener { onBackPressed() }
    }

    /**
     * Runs only after validFilds passed in card mode, which guarantees at least six validity
     * digits. For the digits 122030, the month sent is 12 and the year is 2030. The name and code
     * are sent as typed.
     */
    private fun getHashCreditCard() {
        DirectCheckout.getCardHash(
                Card(
                        editTextNumberOfCard.text.toString().onlyNumbers(),
                        editTextName.text.toString(),
                        editTextCode.text.toString(),
                        editTextValidy.text.toString().onlyNumbers().substring(0, 2),
                        editTextValidy.text.toString().onlyNumbers().substring(2, 6)
                ),
                object : DirectCheckoutListener<String> {
                    // The hash goes into getPayment's CardPost. Progress stays on until
                    // handleResultAd sees the answer.
                    override fun onSuccess(crediCardHash: String) {
                        getPayment(crediCardHash)
                    }

                    // On failure the button is re-enabled with a message, and nothing is
                    // submitted.
                    override fun onFailure(e: DirectCheckoutException) {
                        Util.showShortToastMessage(
                                this@NewAdSteap5Activity,
                                getString(R.string.msg_error_complete_request)
                        )
                        hideProgress()
                    }
                })
    }

    private fun getPayment(crediCardHash: String?) {
        // cardValidate carries the whole masked validity text, month and year, not just the year
        // digits.
        val cardPost: CardPost = if (showCard) {
            CardPost(
                    cardName = editTextName.text.toString(),
                    cardValidate = editTextValidy.text.toString(),
                    method = Method.cred_card.name,
                    creditCardHash = crediCardHash
            )
        } else {
            CardPost(
                    method = Method.BOLETO.name
            )
        }

        // The post is built inside a coroutine. LocalUserDao.getUser is read separately for each
        // field that needs it, and a null from any read goes into the post as null.
        launch {
            // The advertisement's user id prefers useriIdNew and falls back to user.id. vehicleId
            // falls back to the nested advertisement's vehicleId, and advertisementId becomes
            // 0 when there is no advertisement.
            val adPost = AdPost(
                    idUserOld = LocalUserDao.getUser(this@NewAdSteap5Activity)?.user?.id,
                    plan = viewModel.planSelect.value,
                    coupon = viewModel.cupon.value,
                    vehicle = Vehicle(
                            userId = LocalUserDao.getUser(this@NewAdSteap5Activity)?.useriIdNew
                                    ?: LocalUserDao.getUser(this@NewAdSteap5Activity)?.user?.id,
                            vehicleId= viewModel.vehicle.value?.data?.vehicleId?:viewModel.vehicle.value?.data?.advertisement?.vehicleId,
                            advertisementId = viewModel.vehicle.value?.data?.advertisement?.id ?: 0

                    ),
                    payment = cardPost,
                    personal = getPersonal(),
                    moderation = Moderation(LocalUserDao.getUser(this@NewAdSteap5Activity)?.user?.cpfCnpj),
                    action = if (mVehicleEditing == null) "CREATE" else "UPGRADE"
            )

            // The whole AdPost is wrapped as advertisement. The result of sendAdService comes back
            // through adUse to handleResultAd.
            val send = AdvertisementSend(
                    advertisement = adPost
            )

            viewModel.sendAdService(send)
        }
    }

    /**
     * Picks the source fields by showCard. In card mode the card holder name also serves as the
     * personal name, streetNumber comes from tvYearEnd and stretAdress from editTextDistrictCard.
     * Every value keeps whatever separators its mask inserted.
     */
    private fun getPersonal(): Personal {
        return if (showCard) {
            Personal(
                    birthDate = editTextDateOfBirth.text.toString(),
                    postalCode = editTextZipCode.text.toString(),
                    city = tvCity.text.toString(),
                    documentNumber = editTextCpf.text.toString(),
                    email = editTextEmail.text.toString(),
                    name = editTextName.text.toString(),
                    streetName = editTextDistrict.text.toString(),
                    streetNumber = tvYearEnd.text.toString(),
                    phoneNumber = editTextPhone.text.toString(),
                    stretAdress = editTextDistrictCard.text.toString(),
                    state = tvState.text.toString()
            )
        } else {
            // In billet mode every value comes from the billet group, including the state from
            // editTextStateBillet.
            Personal(
                    birthDate = editTextDateOfBirthBillet.text.toString(),
                    postalCode = editTextZipCodeBillet.text.toString(),
                    city = editTextCityBillet.text.toString(),
                    documentNumber = editTextCpfBillet.text.toString(),
                    email = editTextEmailBillet.text.toString(),
                    name = editTextFullName.text.toString(),
                    streetName = editTextDistrictBillet.text.toString(),
                    streetNumber = editTextNumberBillet.text.toString(),
                    phoneNumber = editTextPhoneBillet.text.toString(),
                    stretAdress = editTextStretBillet.text.toString(),
                    state = editTextStateBillet.text.toString()
            )
        }
    }


    /**
     * Stays visible from the tap on Next until a result arrives or the hash request fails. Next
     * stays disabled the whole time.
     */
    private fun showProgress() {
        progressBarHorizontal.visibility = View.VISIBLE
        buttonNext.isEnabled = false
    }

    /**
     * Called on a successful ad result, an error result, or a DirectCheckout hash failure. It
     * re-enables Next for another attempt.
     */
    private fun hideProgress() {
        progressBarHorizontal.visibility = View.INVISIBLE
        buttonNext.isEnabled = true
    }

    /**
     * Checks run in order and stop at the first failure, which shows one snackbar and falls
     * through to return false. In each mode only the final branch returns true.
     */
    private fun validFilds(): Boolean {
        if (showCard) {
            // Address fields are checked first, then identity and contact fields, then the card
            // itself, so a blank field is caught before DirectCheckout sees it.
            if (editTextDistrictCard.text.toString().isEmpty()) {
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_adress))
            } else if (tvYearEnd.text.toString().isEmpty()) {
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_number))
            } else if (editTextDistrict.text.toString().isEmpty()) {
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_district))
            } else if (editTextZipCode.text.toString().isEmpty()) {
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_zip_code))
            } else if (tvCity.text.toString().isEmpty()) {
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_city_ad))
            } else if (editTextCpf.text.toString().isEmpty()) {
                Util.showSnackbar(this, getString(R.string.account_msg_empty_cpf))
            } else if (editTextDateOfBirth.text.toString().isEmpty()) {
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_date))
            } else if (editTextEmail.text.toString().isEmpty()) {
                Util.showSnackbar(this, getString(R.string.login_msg_empty_username))
            } else if (editTextPhone.text.toString().isEmpty()) {
                Util.showSnackbar(this, getString(R.string.register_msg_empty_phone))
            } else if (editTextName.text.toString().isEmpty()) {
                Util.showSnackbar(
                        this,
                        getString(R.string.advertisement_msg_error_empty_credit_card_name)
                )
            } else if (!Util.isValidNameAndLastName(editTextName.text.toString())) {
                Util.showSnackbar(
                        this,
                        getString(R.string.advertisement_msg_error_empty_credit_card_name)
                )
            } else if (editTextNumberOfCard.text.toString().isEmpty()) {
                Util.showSnackbar(
                        this,
                        getString(R.string.advertisement_msg_error_empty_credit_card_number)
                )
            } else if (editTextValidy.text.toString().isEmpty()) {
                Util.showSnackbar(
                        this,
                        getString(R.string.advertisement_msg_error_empty_credit_card_date)
                )
            } else if (editTextCode.text.toString().isEmpty()) {
                Util.showSnackbar(
                        this,
                        getString(R.string.advertisement_msg_error_empty_credit_card_security)
                )
            } else if (!DirectCheckout.isValidCardNumber(editTextNumberOfCard.text.toString().onlyNumbers())) {
                Util.showSnackbar(
                        this,
                        getString(R.string.advertisement_msg_error_empty_credit_card_number)
                )
            } else if (!DirectCheckout.isValidSecurityCode(
                            editTextNumberOfCard.text.toString().onlyNumbers(),
                            editTextCode.text.toString().onlyNumbers()
                    )
            ) {
                Util.showSnackbar(
                        this,
                        getString(R.string.advertisement_msg_error_empty_credit_card_security)
                )
            } else if (editTextValidy.text.toString().onlyNumbers().length < 6) {
                // month and year are read by position below
                Util.showSnackbar(
                        this,
                        getString(R.string.advertisement_msg_error_empty_credit_card_date)
                )
            } else if (!DirectCheckout.isValidExpireDate(
                            editTextValidy.text.toString().onlyNumbers().substring(0, 2),
                            editTextValidy.text.toString().onlyNumbers().substring(2, 6)
                    )
            ) {
                // Reached only when the validity has six or more digits. The first two are read as
                // the month and the next four as the year, so for 12203099 the check gets 12 and
                // 2030, and any digits after the sixth are ignored.
                Util.showSnackbar(
                        this,
                        getString(R.string.advertisement_msg_error_empty_credit_card_date)
                )
            } else {
                return true
            }
        } else {
            // Billet mode checks only the billet group, in this order. The when returns true only
            // from its else arm; every other arm shows a snackbar and leads to return false.
            when {
                editTextFullName.text.toString().isEmpty() -> Util.showSnackbar(
                        this,
                        getString(R.string.advertisement_msg_error_empty_name)
                )
                editTextStretBillet.text.toString().isEmpty() -> Util.showSnackbar(
                        this,
                        getString(R.string.advertisement_msg_error_empty_adress)
                )
                // An empty street number shows the same message as an empty street.
                editTextNumberBillet.text.toString().isEmpty() -> Util.showSnackbar(
                        this,
                        getString(R.string.advertisement_msg_error_empty_adress)
                )
                editTextDistrictBillet.text.toString().isEmpty() -> Util.showSnackbar(
                        this,
                        getString(R.string.advertisement_msg_error_empty_district)
                )
                editTextZipCodeBillet.text.toString().isEmpty() -> Util.showSnackbar(
                        this,
                        getString(R.string.advertisement_msg_error_empty_zip_code)
                )
                editTextCityBillet.text.toString().isEmpty() -> Util.showSnackbar(
                        this,
                        getString(R.string.advertisement_msg_error_empty_city_ad)
                )
                editTextCpfBillet.text.toString().isEmpty() -> Util.showSnackbar(
                        this,
                        getString(R.string.account_msg_empty_cpf)
                )
                editTextDateOfBirthBillet.text.toString().isEmpty() -> Util.showSnackbar(
                        this,
                        getString(R.string.advertisement_msg_error_empty_date)
                )
                editTextEmailBillet.text.toString().isEmpty() -> Util.showSnackbar(
                        this,
                        getString(R.string.login_msg_empty_username)
                )
                editTextPhoneBillet.text.toString().isEmpty() -> Util.showSnackbar(
                        this,
                        getString(R.string.register_msg_empty_phone)
                )
                else -> return true
            }
        }

        // Reached after any snackbar, in either mode.
        return false
    }


    /**
     * Only the visibility of the two groups changes. Field contents in the hidden group are kept,
     * but validFilds and getPersonal ignore them.
     */
    private fun showCardOrBilits() {
        groupCard.visibility = if (showCard) View.VISIBLE else View.GONE
        groupBillets.visibility = if (showCard) View.GONE else View.VISIBLE
    }

    private fun goToDone(data: AdResponse?) {
        // The response goes in under "OBJECT_INFO" for the done screen to read.
        val it = Intent(this, NewDoneAdActivity::class.java)
        it.putExtra("OBJECT_INFO", data)
        startActivityForResult(it, 99)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        // Reports RESULT_OK to this activity's own caller and finishes right after launching the
        // done screen, so this activity leaves the back stack.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without inflating anything, so the options menu is shown but holds no
        // items.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow is handled as a back press, with the same reverse slide.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * super is not called. finish() closes the screen, and the reverse slide animation is applied
     * after it.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }
}
