/*
 * Shows and edits the signed-in user's account. onCreate checks connectivity, reads the stored
 * user only for its token, and fetches fresh user data from the server; the success callback fills
 * the form and then asks for the cities of the user's region. Region and city are chosen in
 * single-choice dialogs whose indexes line up with the lists held in fields. Changing the region
 * clears the city and fetches cities again. Saving validates the form in a fixed order, posts the
 * update, and on success writes the returned user back to local storage, keeping the old token.
 */
package br.com.melmera.socarrao.user

import android.app.AlertDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalRegionDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.City
import br.com.melmera.socarrao.entity.Region
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.UserDataMigration
import br.com.melmera.socarrao.entity.UserMigration
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.CityWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.UserWebClient
import br.com.melmera.socarrao.utils.BrazilianPhoneMask
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import com.github.leonardoxh.masks.InputMask
import com.google.firebase.crashlytics.FirebaseCrashlytics

class AccountActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var toolbar: Toolbar
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var editTextName: EditText
    lateinit var editTextBirthday: EditText
    lateinit var editTextCpf: EditText
    lateinit var textViewRegion: TextView
    lateinit var textViewCity: TextView
    lateinit var textViewEmail: TextView
    lateinit var editTextPhone: EditText
    lateinit var editTextCellphone: EditText
    lateinit var editTextWhatsapp: EditText
    lateinit var buttonSave: Button
    lateinit var progressBarSave: ProgressBar
    /**
     * Replaced by the server response in getUserByTokenWS and null until then. loadForm and
     * validateFormAccount do nothing useful while its user is null.
     */
    private var mUserData: UserData? = null
    private var mSelectedRegion: Region? = null
    /**
     * -1 means nothing is selected. The value is passed to setSingleChoiceItems, where -1 leaves
     * every item unchecked.
     */
    private var mSelectedRegionPosition = -1
    /**
     * Loaded from local storage in onCreate. configSpinnerRegion reads it with !!, so a null list
     * throws there and is caught and logged.
     */
    private var mRegionList: List<Region>? = ArrayList()
    private var mSelectedCity: City? = null
    private var mSelectedCityPosition = -1
    /**
     * Replaced on each city response. It becomes an empty list when the response carries no
     * cities.
     */
    private var mCityList: List<City>? = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        try {
            // With no connection, the dialog is shown and onCreate returns before any view is
            // bound or any request is made.
            if (!NetworkUtil.hasInternetConnection(this)) {
                NetworkUtil.showDialogNotConected(this, false, true)
                return
            }
            // Only the token of this stored copy is used; the form is filled from the server
            // response instead.
            mUserData = LocalUserDao.getUser(this)

            toolbar = findViewById(R.id.toolbar)
            progressBarHorizontal = findViewById(R.id.progressBarHorizontal)
            editTextName = findViewById(R.id.editTextName)
            editTextBirthday = findViewById(R.id.editTextBirthday)
            editTextCpf = findViewById(R.id.editTextCpf)
            textViewRegion = findViewById(R.id.textViewRegion)
            textViewCity = findViewById(R.id.textViewCity)
            textViewEmail = findViewById(R.id.textViewEmail)
            editTextPhone = findViewById(R.id.editTextPhone)
            editTextCellphone = findViewById(R.id.editTextCellphone)
            editTextWhatsapp = findViewById(R.id.editTextWhatsapp)
            buttonSave = findViewById(R.id.buttonSave)
            progressBarSave = findViewById(R.id.progressBarSave)

            buttonSave.setOnClickListener(this)
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = getString(R.string.title_screen_my_account)
            progressBarHorizontal.visibility = View.GONE
            // The masks insert their separators as the user types, so the values read back in
            // validateFormAccount include them.
            editTextBirthday.addTextChangedListener(InputMask(editTextBirthday, "##/##/####"))
            editTextCpf.addTextChangedListener(InputMask(editTextCpf, "###.###.###-##"))
            editTextPhone.addTextChangedListener(BrazilianPhoneMask(editTextPhone))
            editTextCellphone.addTextChangedListener(BrazilianPhoneMask(editTextCellphone))
            editTextWhatsapp.addTextChangedListener(BrazilianPhoneMask(editTextWhatsapp))

            // Must be loaded before the user request, because the request's success path runs
            // configSpinnerRegion over this list.
            mRegionList = LocalRegionDao.getRegionList(this)
            val token = mUserData?.token

            // If there is no stored user or token, !! throws and the catch below shows a toast and
            // closes the screen.
            getUserByTokenWS(token!!)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
            finish()
        }
    }

    /**
     * Runs only after the user request succeeds. Besides filling the text fields, it wires the
     * region dialog and, when a region is set, starts the city request, whose callback wires the
     * city dialog.
     */
    private fun loadForm() {
        try {
            if (mUserData?.user != null) {
                editTextName.setText(mUserData!!.user!!.name)
                editTextBirthday.setText(mUserData!!.user!!.birthday)

                val cpfCnpj = mUserData!!.user!!.cpfCnpj
                // A stored CPF/CNPJ that fails Util.isValidCpf is left out, so the field stays
                // empty and validation will ask for it.
                if (cpfCnpj != null && Util.isValidCpf(cpfCnpj)) {
                    editTextCpf.setText(mUserData!!.user!!.cpfCnpj)
                }

                textViewEmail.text = mUserData!!.user!!.email
                val phone = mUserData!!.user!!.phone
                // A phone equal to the default placeholder string is left blank rather than shown.
                if (phone != getString(R.string.label_default_phone)) {
                    editTextPhone.setText(mUserData!!.user!!.phone)
                }

                editTextCellphone.setText(mUserData!!.user!!.cellphone)
                editTextWhatsapp.setText(mUserData!!.user!!.whatsapp)

                configSpinnerRegion()
                // A regionId of 0 or less means no region, so no city request is made and the city
                // view gets no click listener until a region is picked.
                if (mUserData!!.user!!.regionId > 0) {
                    getCitiesByRegionWS(mUserData!!.user!!.regionId)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    /**
     * Names are added in list order, so the dialog index i maps to mRegionList[i]. The user's
     * saved region is preselected and its name is shown.
     */
    private fun configSpinnerRegion() {
        try {
            val list = java.util.ArrayList<CharSequence?>()
            for (i in 0 until mRegionList!!.size) {
                val region = mRegionList!![i]
                list.add(region.name)

                // The first check records the user's saved region. The second check then writes
                // that region's name to the view in the same pass.
                if (region.id == mUserData?.user?.regionId) {
                    mSelectedRegion = region
                    mSelectedRegionPosition = i
                }

                if (mSelectedRegion != null && mSelectedRegion!!.id == region.id) {
                    mSelectedRegionPosition = i
                    textViewRegion.text = mSelectedRegion!!.name
                }
            }

            val regionsArray = list.toTypedArray()

            textViewRegion.setOnClickListener {
                val builder = AlertDialog.Builder(this@AccountActivity)
                builder.setCancelable(false)
                builder.setSingleChoiceItems(regionsArray, mSelectedRegionPosition) { dialog, which ->
                    if (mSelectedRegionPosition != which) {
                        val selectedRegion = mRegionList!![which]
                        if (selectedRegion != null) {
                            mSelectedRegionPosition = which
                            mSelectedRegion = selectedRegion

                            textViewRegion.text = selectedRegion.name

                            // The old city belongs to the previous region, so it is cleared.
                            // Validation then reports a missing city until one is picked from the
                            // list fetched next.
                            textViewCity.text = ""
                            mSelectedCity = null
                            mSelectedCityPosition = -1

                            val idRegion = selectedRegion.id
                            getCitiesByRegionWS(idRegion)
                        }

                        dialog.dismiss()
                    }
                }

                builder.setNegativeButton(getString(R.string.btn_cancel)) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }

                val dialog = builder.create()
                dialog.setTitle(getString(R.string.account_label_select_region))
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    /**
     * Works like configSpinnerRegion but preselects by userAddress.cityId. If userAddress is null,
     * the !! throws, the catch logs it, and no click listener is set on the city view.
     */
    private fun configSpinnerCity() {
        try {
            val list = java.util.ArrayList<CharSequence?>()
            for (i in 0 until mCityList!!.size) {
                val city = mCityList!![i]
                list.add(city.name)

                if (city.id == mUserData!!.userAddress!!.cityId) {
                    mSelectedCity = city
                    mSelectedCityPosition = i
                }

                if (mSelectedCity != null && mSelectedCity!!.id == city.id) {
                    mSelectedCityPosition = i
                    textViewCity.text = mSelectedCity!!.name
                }
            }

            val citiesArray = list.toTypedArray()

            textViewCity.setOnClickListener {
                val builder = AlertDialog.Builder(this@AccountActivity)
                builder.setCancelable(false)
                // Unlike the region dialog, any tap, including the current item, sets the city and
                // closes the dialog.
                builder.setSingleChoiceItems(citiesArray, mSelectedCityPosition) { dialog, which ->
                    val selectedCity = mCityList!![which]
                    if (selectedCity != null) {
                        mSelectedCityPosition = which
                        mSelectedCity = selectedCity

                        textViewCity.text = selectedCity.name
                    }
                    dialog.dismiss()
                }

                builder.setNegativeButton(getString(R.string.btn_cancel)) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }

                val dialog = builder.create()
                dialog.setTitle(getString(R.string.account_label_select_city))
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    override fun onClick(v: View) {
        if (v === buttonSave) {
            validateFormAccount()
        }
    }

    /**
     * The toolbar up arrow goes through onBackPressed, so both exits use the same slide animation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)

    }

    override fun onBackPressed() {
        finish()
        // Called right after finish so that the exit uses these animations instead of the default
        // transition.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Copies the form into the user object held in mUserData before checking it, so edits stay in
     * memory even when validation fails. The checks run in order (name, CPF, region, city), and
     * the first failure shows a snackbar and stops. For example, the name "Jo" has length 2, which
     * is under 3, and gets the same message as an empty name.
     */
    private fun validateFormAccount() {
        try {
            if (mUserData?.user != null) {
                val user = mUserData!!.user
                user!!.name = editTextName.text.toString()
                user.birthday = editTextBirthday.text.toString()
                user.cpfCnpj = editTextCpf.text.toString()
                if (mSelectedRegion != null) {
                    user.regionId = mSelectedRegion!!.id
                }

                // The city id is kept only in this local variable; 0 means none, and it is not
                // written back to mUserData.
                var cityId = 0
                if (mSelectedCity != null) {
                    cityId = mSelectedCity!!.id
                }

                user.phone = editTextPhone.text.toString()
                user.cellphone = editTextCellphone.text.toString()
                user.whatsapp = editTextWhatsapp.text.toString()
                user.email = textViewEmail.text.toString()

                Util.hideKeyboard(this, currentFocus)

                if (user.name == null || user.name!!.isEmpty()) {
                    Util.showSnackbar(this, getString(R.string.account_msg_empty_name))
                } else if (user.name!!.length < 3) {
                    Util.showSnackbar(this, getString(R.string.account_msg_empty_name))
                } else if (user.cpfCnpj == null || user.cpfCnpj!!.isEmpty()) {
                    Util.showSnackbar(this, getString(R.string.account_msg_empty_cpf))
                } else if (user.regionId <= 0) {
                    Util.showSnackbar(this, getString(R.string.account_msg_empty_region))
                } else if (cityId <= 0) {
                    Util.showSnackbar(this, getString(R.string.account_msg_empty_city))
                } else {
                    user.id = mUserData!!.user!!.id
                    val userData = UserData()
                    userData.userId = user.id
                    userData.user = user
                    // This is a safe call: if the new UserData has no userAddress, the city id is
                    // not set on it.
                    userData.userAddress?.cityId = cityId

                    postUpdateUserWS(userData)
                }

            } else {
                Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
        }

    }

    /**
     * Hides the save button while the request is pending so it cannot be tapped again.
     * finishLoading restores it in both callbacks.
     */
    private fun startLoading() {
        buttonSave.visibility = View.GONE
        progressBarHorizontal.visibility = View.VISIBLE
        progressBarSave.visibility = View.VISIBLE
    }

    private fun finishLoading() {
        buttonSave.visibility = View.VISIBLE
        progressBarHorizontal.visibility = View.GONE
        progressBarSave.visibility = View.GONE
    }

    private fun showError(msg: String) {
        Util.showSnackbar(this, msg)
    }

    /**
     * Shows only the horizontal bar. The response replaces mUserData, which is then rendered by
     * loadForm.
     */
    private fun getUserByTokenWS(token: String) {
        progressBarHorizontal.visibility = View.VISIBLE

        val userWebClient = UserWebClient()
        userWebClient.getUserByToken(this, token, object : ICallbackRequest<UserDataMigration> {
            override fun onSuccess(response: UserDataMigration) {
                progressBarHorizontal.visibility = View.GONE
                // Converts the response to the UserData shape the rest of the screen reads.
                mUserData = response.toUserDataOld()
                loadForm()
            }

            override fun onError(message: String) {
                showError(message)
                progressBarHorizontal.visibility = View.GONE
            }
        })
    }

    /**
     * Each call replaces mCityList and rebuilds the city dialog. It is called from loadForm and
     * from a region change.
     */
    internal fun getCitiesByRegionWS(regionId: Int) {
        progressBarHorizontal.visibility = View.VISIBLE

        val cityWebClient = CityWebClient()
        cityWebClient.getCitiesByRegion(this, regionId, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(response: DataResponse) {
                // A missing list becomes empty, so configSpinnerCity's !! does not throw and the
                // dialog simply lists no cities.
                if (response.cityList != null) {
                    mCityList = response.cityList
                } else mCityList = ArrayList()

                progressBarHorizontal.visibility = View.GONE
                configSpinnerCity()
            }

            override fun onError(message: String) {
                showError(message)
                progressBarHorizontal.visibility = View.GONE
            }
        })
    }

    /**
     * On success, the activity stays open. The stored user is updated, but mUserData is not.
     */
    private fun postUpdateUserWS(userData: UserData) {
        startLoading()

        val userWebClient = UserWebClient()
        userWebClient.postUpdateUser(this, userData, object : ICallbackRequest<UserMigration> {
            override fun onSuccess(response: UserMigration) {
                Util.showSnackbarGreen(this@AccountActivity, getString(R.string.account_msg_success))
                val userDataMigration = UserDataMigration()
                userDataMigration.user = response
                // The stored record is rebuilt from the returned user plus the token read from the
                // previously stored user.
                val userOld = LocalUserDao.getUser(this@AccountActivity)
                userDataMigration.token = userOld?.token
                val userDataUpdate = userDataMigration.toUserDataOld()
                LocalUserDao.setUser(this@AccountActivity, userDataUpdate)
                finishLoading()
            }

            override fun onError(message: String) {
                showError(message)
                finishLoading()
            }
        })
    }

    /**
     * Nothing is inflated; returning true only lets the empty options menu be shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
