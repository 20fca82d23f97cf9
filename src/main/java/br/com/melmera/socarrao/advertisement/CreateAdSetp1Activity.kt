/*
 * First step of a five-step flow that creates or edits a vehicle advertisement, covering the
 * category, brand, model, version, fabrication year and model year. All form state lives in an
 * AdvertisementHolder, which is written to LocalAdvertisementDao after every change and read back
 * on each resume after the first. Category, brand, model and version form a chain: each picker
 * needs the previous id, and changing an earlier choice clears the later ones. Each picker runs as
 * a separate activity started for a result, and onActivityResult stores what it returns. Next
 * validates the form and opens step 2. When the holder is in edition mode, only the two years can
 * be changed, and the delete action removes the advertisement through the web client.
 */
package br.com.melmera.socarrao.advertisement

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.advertisement.selectoptions.SelectBrandActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectModelActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectVersionActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectYearActivity
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.Brand
import br.com.melmera.socarrao.entity.Model
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.entity.Version
import br.com.melmera.socarrao.entity.holder.AdvertisementHolder
import br.com.melmera.socarrao.entity.response.DataResponsePaymentSlip
import br.com.melmera.socarrao.rest.webservice.AdvertisementWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.user.bottomSheet.UpdateUserBottomSheet
import br.com.melmera.socarrao.utils.BottomSheetDefault
import br.com.melmera.socarrao.utils.RadioGridGroup
import br.com.melmera.socarrao.utils.Util

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.Calendar

/**
 * Implements OnClickListener itself, so onClick tells the picker buttons apart by comparing the
 * clicked view with each field.
 */
class CreateAdSetp1Activity : AppCompatActivity(), View.OnClickListener {
    private val TAG = javaClass.simpleName
    companion object{
        /**
         * Extra key for a Serializable Vehicle. When it is present, the holder is filled from the
         * vehicle and the delete menu entry is shown.
         */
        const val EXTRA_VEHICLE_OBJ = "extraVehicleObj"
        /**
         * Request code for step 2. A RESULT_OK returned under this code makes this screen finish
         * with RESULT_OK as well.
         */
        const val PICK_REQUEST_PAGE_NAVIGATION = 99
    }

    /**
     * Request codes 1 to 5 tell onActivityResult which picker answered. They must stay distinct
     * from each other and from 99.
     */
    private val PICK_REQUEST_SELECT_BRAND = 1
    private val PICK_REQUEST_SELECT_MODEL = 2
    private val PICK_REQUEST_SELECT_VERSION = 3
    private val PICK_REQUEST_SELECT_YEAR_FABRICATION = 4
    private val PICK_REQUEST_SELECT_YEAR_MODEL = 5

    // View
    lateinit var toolbar : Toolbar
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var linearLayoutRadioCategory: LinearLayout
    lateinit var textViewStep: TextView
    lateinit var textViewPrevious: TextView
    lateinit var textViewNext: TextView
    lateinit var radioGroupCategoryType: RadioGridGroup
    lateinit var buttonCategory: Button
    lateinit var buttonBrand: Button
    lateinit var buttonModel: Button
    lateinit var linearLayoutVersion: LinearLayout
    lateinit var buttonVersion: Button
    lateinit var buttonYearFabrication: Button
    lateinit var buttonYearModel: Button

    // Param
    private var mVehicle: Vehicle? = null
    /**
     * Tokens passed to clearSelectionOnChange and matched by equality, so their text only needs to
     * differ.
     */
    private var changeCategory = "changeCategory"
    private var changeBrand = "changeBrand"
    private var changeModel = "changeModel"
    /**
     * Lowest year offered for the fabrication year, and also for the model year while no
     * fabrication year is set.
     */
    private var mMinYear = 1925
    /**
     * Tag of the category radio button as a string. "0" is the starting value, and loadFormData
     * maps it to a label by its text.
     */
    private var mSelectedCategoryType = "0"
    /**
     * Draft being edited. It is replaced by the stored copy on every resume except the first.
     */
    private var mAdvertisementHolder = AdvertisementHolder()
    private var mUserData: UserData? = null
    /**
     * Keeps the first onResume from reloading, so the holder that onCreate just filled from the
     * intent stays in use.
     */
    private var mIsFirstOpen = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_ad_step1)

        try {
            // Check Me
            mUserData = LocalUserDao.getUser(this)
            // Without a stored user, the screen finishes and returns before any view is bound or
            // any listener is set.
            if(mUserData == null || mUserData!!.user == null){
                Util.showShortToastMessage(this, getString(R.string.msg_error_not_logged_in))
                finish()
                return
            }

            // Param
            if(intent.extras != null){
                if(intent.hasExtra(EXTRA_VEHICLE_OBJ)){
                    // A bad extra type throws here; the outer catch records it and closes the
                    // screen.
                    mVehicle = intent.getSerializableExtra(EXTRA_VEHICLE_OBJ) as Vehicle
                    mAdvertisementHolder.setData(this, mVehicle!!)
                }
            }

            // View
            toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
            progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
            textViewStep = findViewById(R.id.textViewStep)
            textViewPrevious = findViewById(R.id.textViewPrevious)
            textViewNext = findViewById(R.id.textViewNext)
            linearLayoutRadioCategory = findViewById(R.id.linearLayoutRadioCategory)
            radioGroupCategoryType = findViewById(R.id.radioGroupCategoryType)
            buttonCategory = findViewById(R.id.buttonCategory)
            buttonBrand = findViewById(R.id.buttonBrand)
            buttonModel = findViewById(R.id.buttonModel)
            linearLayoutVersion = findViewById(R.id.linearLayoutVersion)
            buttonVersion = findViewById(R.id.buttonVersion)
            buttonYearFabrication = findViewById(R.id.buttonYearFabrication)
            buttonYearModel = findViewById(R.id.buttonYearModel)

            // Verificar: cadastrar ou editar o anúncio.
            if(!mAdvertisementHolder.isEdition){
                buttonBrand.setOnClickListener(this)
                buttonModel.setOnClickListener(this)
                buttonVersion.setOnClickListener(this)
            }
            buttonYearFabrication.setOnClickListener(this)
            buttonYearModel.setOnClickListener(this)

            // Config
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = getString(R.string.title_screen_create_advertisement)

            // The user id is stamped before the first save, so the stored draft carries it from
            // the start.
            mAdvertisementHolder.userId = mUserData!!.user!!.id

            progressBarHorizontal.visibility = View.GONE

            // Writes this screen's holder to storage right away, replacing whatever draft was
            // stored before, so later reloads in onResume start from it.
            saveFormOnPrefs()

            if(mAdvertisementHolder.isEdition){
                // Engage Title
                supportActionBar?.title = getString(R.string.title_screen_edit_advertisement)
                // Version is hidden in edition mode, and validateForm does not check it there
                // either.
                linearLayoutVersion.visibility = View.GONE
                // Dados Iniciais
                loadFormData()
            } else{
                // RadioGroup
                configRadioGroup()
            }
            // Bottom Step
            loadStepBottom(false, true, false, 1)

            textViewPrevious.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                }
            })

            textViewNext.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if(validateForm()){
                        // Saves again before leaving, so the stored draft holds the latest values
                        // when step 2 opens.
                        saveFormOnPrefs()

                        val i = Intent(this@CreateAdSetp1Activity, CreateAdSetp2Activity::class.java)
                        // Step 2's answer comes back to onActivityResult under
                        // PICK_REQUEST_PAGE_NAVIGATION.
                        startActivityForResult(i, PICK_REQUEST_PAGE_NAVIGATION)
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                    }
                }
            })

        }catch (e : Exception){
            // Any failure during setup is recorded, shown as a toast and closes the screen.
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
            finish()
        }
    }

    /**
     * For edition mode, swaps the category radio group for a fixed button and labels every button
     * from the holder. Category ids map by their text: categoryId 3 gives "3", which shows the
     * truck label, and any value other than 2, 3 or 4 shows the car label.
     */
    private fun loadFormData(){
        try {
            linearLayoutRadioCategory.visibility = View.GONE
            buttonCategory.visibility = View.VISIBLE

            mSelectedCategoryType = mAdvertisementHolder.categoryId.toString()
            val categoryName = when (mSelectedCategoryType) {
                "2" -> getString(R.string.label_motorcycle)
                "3" -> getString(R.string.label_truck)
                "4" -> getString(R.string.label_nautical)
                else -> {
                    getString(R.string.label_car)
                }
            }
            Util.setLoadedButton(this, buttonCategory, categoryName, true)

            Util.setLoadedButton(this, buttonBrand, mAdvertisementHolder.brand?.name, true)
            Util.setLoadedButton(this, buttonModel, mAdvertisementHolder.model?.name, true)
            Util.setLoadedButton(this, buttonYearFabrication, mAdvertisementHolder.yearFabrication.toString(), false)
            Util.setLoadedButton(this, buttonYearModel, mAdvertisementHolder.yearModel.toString(), false)

        }catch (e: Exception){
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * When returning from a picker, onActivityResult runs before onResume and each handler saves
     * first, so reloading here keeps the new pick. Only the holder is reloaded; the buttons are
     * not relabelled.
     */
    override fun onResume() {
        super.onResume()

        if(!mIsFirstOpen){
            mAdvertisementHolder = LocalAdvertisementDao.getAdvertisementHolder(this)
        }
        mIsFirstOpen = false
    }

    /**
     * The single place the draft is written; every change in this class goes through it.
     */
    private fun saveFormOnPrefs(){
        // Save Form
        LocalAdvertisementDao.setAdvertisementHolder(this, mAdvertisementHolder)
    }

    /**
     * Sets the step caption from a string resource that receives step and the total of 5. It
     * paints both arrows blueLight, then turns the visible ones white. With (false, true, false,
     * 1), Previous stays blueLight and Next turns white.
     */
    private fun loadStepBottom(
        isVisiblePrevious: Boolean,
        isVisibleNext: Boolean,
        isVisibleFinish: Boolean,
        step: Int
    ) {
        try {
            // Set Colors
            val white = ContextCompat.getColor(this, R.color.white)
            val blueLight = ContextCompat.getColor(this, R.color.blueLight)

            // These locals look up the same views as the fields of the same names.
            val textViewStep = findViewById<TextView>(R.id.textViewStep)
            val textViewPrevious = findViewById<TextView>(R.id.textViewPrevious)
            val textViewNext = findViewById<TextView>(R.id.textViewNext)

            // Text
            textViewStep.text = getString(R.string.advertisement_steps, step, 5)

            // Set color
            textViewPrevious.setTextColor(blueLight)
            textViewNext.setTextColor(blueLight)

            // Button Back
            if (isVisiblePrevious) {
                textViewPrevious.setTextColor(white)
            }

            // Button next
            if (isVisibleNext) {
                textViewNext.setTextColor(white)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Checks rules in a fixed order, shows the first failing message and returns false. In edition
     * mode the four category-to-version checks are skipped. Example: fabrication 2020 with model
     * year 2019 fails the last rule, while 2020 with 2021 passes. An exception leaves the result
     * false.
     */
    private fun validateForm(): Boolean{
        var result = false
        try {
            // Check Me
            if((mAdvertisementHolder.isEdition == false) && mAdvertisementHolder.categoryId <= 0){
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_category))
            } else if((mAdvertisementHolder.isEdition == false) && mAdvertisementHolder.brandId <= 0) {
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_brand))
            } else if((mAdvertisementHolder.isEdition == false) && mAdvertisementHolder.modelId <= 0) {
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_model))
            } else if((mAdvertisementHolder.isEdition == false) && mAdvertisementHolder.versionId <= 0) {
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_version))
            } else if(mAdvertisementHolder.yearFabrication <= 0) {
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_year_fabrication))
            } else if(mAdvertisementHolder.yearModel <= 0) {
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_year_model))
            } else if(mAdvertisementHolder.yearModel < mAdvertisementHolder.yearFabrication) {
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_year_model_less_than_fabrication))
            } else{
                result = true
            }
        }catch (e: Exception){
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return result
    }

    /**
     * Preselects the radio button whose tag equals the current category string, if one matches.
     * Only in creation mode does it listen for changes.
     */
    private fun configRadioGroup(){
        // Check the radio button of the selected category
        val chosen = radioGroupCategoryType.findViewWithTag<RadioButton>(mSelectedCategoryType)
        if (chosen != null) {
            radioGroupCategoryType.check(chosen.id)
        }

        if(!mAdvertisementHolder.isEdition) {

            radioGroupCategoryType.setOnCheckedChangeListener(object : RadioGridGroup.OnCheckedChangeListener {
                    override fun onCheckedChanged(group: RadioGridGroup?, checkedId: Int) {
                        val checkedRadioButton = group!!.findViewById(checkedId) as RadioButton

                        // Tags must be numeric strings, because the next lines parse them with
                        // toInt into categoryId.
                        mSelectedCategoryType = checkedRadioButton.tag as String

                        if (mSelectedCategoryType != null) {
                            mAdvertisementHolder.categoryId =
                                mSelectedCategoryType.toInt()

                            // A new category clears brand, model and version, which also saves the
                            // draft.
                            clearSelectionOnChange(changeCategory)
                        }
                    }
                })
        }
    }

    /**
     * Cascading reset. A category change clears brand, model and version; a brand change clears
     * model and version; a model change clears only version. Cleared ids go to 0, which
     * validateForm and the onClick gates treat as unset. The draft is saved at the end.
     */
    private fun clearSelectionOnChange(onChange: String) {
        try {
            // In Category Change
            if (changeCategory == onChange) {
                // Brand
                buttonBrand.text = getString(R.string.advertisement_btn_select_brand)
                buttonBrand.background =
                    ContextCompat.getDrawable(this, R.drawable.button_solid_grey_light)
                mAdvertisementHolder.brandId = 0
                mAdvertisementHolder.brand = null
            }

            // In Category Change or In Brand Change
            if (changeCategory == onChange || changeBrand == onChange) {
                // Model
                buttonModel.text = getString(R.string.advertisement_btn_select_model)
                buttonModel.background =
                    ContextCompat.getDrawable(this, R.drawable.button_solid_grey_light)
                mAdvertisementHolder.modelId = 0
                mAdvertisementHolder.model = null
            }

            // In Category Change, In Brand Change or In Model Change
            if (changeCategory == onChange ||
                changeBrand == onChange ||
                changeModel == onChange
            ) {
                // Version
                buttonVersion.text = getString(R.string.advertisement_btn_select_version)
                buttonVersion.background =
                    ContextCompat.getDrawable(this, R.drawable.button_solid_grey_light)
                mAdvertisementHolder.versionId = 0
                mAdvertisementHolder.version = null
            }

            saveFormOnPrefs()
        }catch (e: Exception){
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Each chained picker opens only when the previous id is above 0, and otherwise shows that
     * level's missing-value message. The parent id and any current selection are passed so the
     * picker can filter and preselect.
     */
    override fun onClick(v: View?) {
        if(v == buttonBrand){
            if(mAdvertisementHolder.categoryId > 0){
                val i = Intent(this, SelectBrandActivity::class.java)
                i.putExtra("extraCategoryId", mAdvertisementHolder.categoryId)
                if(mAdvertisementHolder.brand != null && mAdvertisementHolder.brand!!.id > 0){
                    i.putExtra("extraSelectedBrandObj", mAdvertisementHolder.brand)
                }
                startActivityForResult(i, PICK_REQUEST_SELECT_BRAND)
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }else{
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_category))
            }
        }else if(v == buttonModel){
            if(mAdvertisementHolder.brandId > 0){
                val i = Intent(this, SelectModelActivity::class.java)
                i.putExtra("extraBrandId", mAdvertisementHolder.brandId)
                if(mAdvertisementHolder.model != null && mAdvertisementHolder.model!!.id > 0){
                    i.putExtra("extraSelectedModelObj", mAdvertisementHolder.model)
                }
                startActivityForResult(i, PICK_REQUEST_SELECT_MODEL)
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }else{
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_brand))
            }
        }else if(v == buttonVersion){
            if(mAdvertisementHolder.modelId > 0){
                val i = Intent(this, SelectVersionActivity::class.java)
                i.putExtra("extraModelId", mAdvertisementHolder.modelId)
                if(mAdvertisementHolder.version != null && mAdvertisementHolder.version!!.id > 0){
                    i.putExtra("extraSelectedVersionObj", mAdvertisementHolder.version)
                }
                startActivityForResult(i, PICK_REQUEST_SELECT_VERSION)
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }else{
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_model))
            }
        }else if(v == buttonYearFabrication){
            // Fabrication years run from mMinYear to the current calendar year.
            val calendar = Calendar.getInstance()
            val maxYear = calendar.get(Calendar.YEAR)

            val i = Intent(this, SelectYearActivity::class.java)
            i.putExtra("extraMinYear", mMinYear)
            i.putExtra("extraMaxYear", maxYear)
            i.putExtra("extraSelectedYear", mAdvertisementHolder.yearFabrication)
            startActivityForResult(i, PICK_REQUEST_SELECT_YEAR_FABRICATION)
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        }else if(v == buttonYearModel){
            val calendar = Calendar.getInstance()
            var minYear = mMinYear
            // Without a fabrication year, model years run from mMinYear to next year. With one,
            // the range narrows to that year and the next: fabrication 2019 allows 2019 to 2020.
            var maxYear = calendar.get(Calendar.YEAR) + 1

            if(mAdvertisementHolder.yearFabrication > 0){
                minYear = mAdvertisementHolder.yearFabrication
                maxYear = mAdvertisementHolder.yearFabrication + 1
            }

            val i = Intent(this, SelectYearActivity::class.java)
            i.putExtra("extraMinYear", minYear)
            i.putExtra("extraMaxYear", maxYear)
            i.putExtra("extraSelectedYear", mAdvertisementHolder.yearModel)
            startActivityForResult(i, PICK_REQUEST_SELECT_YEAR_MODEL)
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        }

    }

    /**
     * Routes picker answers by request code and ignores anything other than RESULT_OK. Each pick
     * is stored, saved and shown on its button with the selected background.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult - requestCode: $requestCode - resultCode: $resultCode")
        try {
            if(requestCode == PICK_REQUEST_SELECT_BRAND){
                if (resultCode == RESULT_OK) {
                    val brand = data?.getSerializableExtra("extraSelectedBrandObj") as Brand
                    if(brand != null && brand.id > 0){
                        mAdvertisementHolder.brand = brand
                        mAdvertisementHolder.brandId = brand.id

                        // Save Form
                        saveFormOnPrefs()

                        buttonBrand.text = brand.name
                        buttonBrand.background =
                            ContextCompat.getDrawable(this, R.drawable.button_solid_selected)

                        // After saving the brand, this clears model and version and saves a second
                        // time.
                        clearSelectionOnChange(changeBrand)
                    }
                }
            }else if(requestCode == PICK_REQUEST_SELECT_MODEL){
                if (resultCode == RESULT_OK) {
                    val model = data?.getSerializableExtra("extraSelectedModelObj") as Model
                    if(model != null && model.id > 0) {
                        mAdvertisementHolder.model = model
                        mAdvertisementHolder.modelId = model.id

                        // Save Form
                        saveFormOnPrefs()

                        buttonModel.text = model.name
                        buttonModel.background =
                            ContextCompat.getDrawable(this, R.drawable.button_solid_selected)

                        // A new model clears only the version.
                        clearSelectionOnChange(changeModel)
                    }
                }
            }else if(requestCode == PICK_REQUEST_SELECT_VERSION){
                if (resultCode == RESULT_OK) {
                    val version = data?.getSerializableExtra("extraSelectedVersionObj") as Version
                    if(version != null && version.id > 0) {
                        mAdvertisementHolder.version = version
                        mAdvertisementHolder.versionId = version.id

                        // Save Form
                        saveFormOnPrefs()

                        buttonVersion.text = version.name
                        buttonVersion.background =
                            ContextCompat.getDrawable(this, R.drawable.button_solid_selected)
                    }
                }
            }else if(requestCode == PICK_REQUEST_SELECT_YEAR_FABRICATION){
                if (resultCode == RESULT_OK) {
                    // getIntExtra defaults to 0 and a null data gives null, so both fail the check
                    // below and leave the form unchanged.
                    val year = data?.getIntExtra("extraSelectedYear", 0)
                    if(year != null && year > 0) {
                        // Reset Model Year
                        if(mAdvertisementHolder.yearFabrication != year){
                            buttonYearModel.text = getString(R.string.advertisement_btn_set_year_model)
                            buttonYearModel.background =
                                ContextCompat.getDrawable(this, R.drawable.button_solid_grey_light)
                            mAdvertisementHolder.yearModel = 0
                        }

                        mAdvertisementHolder.yearFabrication = year

                        // Save Form
                        saveFormOnPrefs()

                        buttonYearFabrication.text = year.toString()
                        buttonYearFabrication.background =
                            ContextCompat.getDrawable(this, R.drawable.button_solid_selected)
                    }
                }
            }else if(requestCode == PICK_REQUEST_SELECT_YEAR_MODEL){
                if (resultCode == RESULT_OK) {
                    val year = data?.getIntExtra("extraSelectedYear", 0)
                    if(year != null && year > 0) {
                        mAdvertisementHolder.yearModel = year

                        // Save Form
                        saveFormOnPrefs()

                        buttonYearModel.text = year.toString()
                        buttonYearModel.background =
                            ContextCompat.getDrawable(this, R.drawable.button_solid_selected)
                    }
                }
            }else if(requestCode == PICK_REQUEST_PAGE_NAVIGATION) {
                if (resultCode == RESULT_OK) {
                    // Step 2 finished the flow, so this step passes RESULT_OK on to its own
                    // caller.
                    setResult(RESULT_OK)
                    finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * The delete action exists only when a Vehicle was passed in.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (mVehicle != null) {
            menuInflater.inflate(R.menu.actions_delete, menu)
        }
        return true
    }

    /**
     * Home behaves like Back. Delete first asks for confirmation in a bottom sheet, then calls
     * getRemoveAd.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_delete -> {
                val bsd = BottomSheetDefault()
                bsd.newInstance(
                    getString(R.string.advertisement_title),
                    getString(R.string.advertisement_mensssage),
                    object : BottomSheetDefault.CallBack {
                        override fun callBack() {
                            getRemoveAd()
                        }
                    }
                ).show(supportFragmentManager, UpdateUserBottomSheet.FRAGMENT_KEY)
            }
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    /**
     * Edits close directly. Creation asks first, because closing wipes the stored draft.
     */
    override fun onBackPressed() {
        if(mAdvertisementHolder.isEdition) {
            closeActivity()
        }else{
            val bsd = BottomSheetDefault()
            bsd.newInstance(
                getString(R.string.advertisement_dialog_title_close_create),
                getString(R.string.advertisement_dialog_message_close_create),
                object : BottomSheetDefault.CallBack {
                    override fun callBack() {
                        closeActivity()
                    }
                }
            ).show(supportFragmentManager, UpdateUserBottomSheet.FRAGMENT_KEY)
        }
    }

    private fun closeActivity() {
        // Stores an empty holder so the next creation flow starts blank.
        LocalAdvertisementDao.setAdvertisementHolder(this, AdvertisementHolder())
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    private fun closeActivityForResult() {
        // Used after a successful delete; returns RESULT_OK together with the launching intent.
        setResult(RESULT_OK, intent)
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    private fun startLoading() {
        progressBarHorizontal.visibility = View.VISIBLE
    }

    private fun finishLoading() {
        progressBarHorizontal.visibility = View.GONE
    }

    private fun showError(msg: String) {
        Util.showSnackbar(this, msg)
    }

    /**
     * Shows the progress bar and asks the server to delete by vehicleId as a string. On success
     * the screen closes with RESULT_OK. On error the message is shown, the bar hides, and the
     * screen stays open. It is reached only from the delete menu entry, which exists only when
     * mVehicle is set.
     */
    private fun getRemoveAd() {
        startLoading()
        val advertisementWebClient = AdvertisementWebClient()
        advertisementWebClient.getDeleteAdvertisements(
            this,
            mVehicle!!.vehicleId.toString(),
                object : ICallbackRequest<DataResponsePaymentSlip> {
                override fun onSuccess(response: DataResponsePaymentSlip) {
                    finishLoading()
                    closeActivityForResult()
                }

                override fun onError(message: String) {
                    showError(message)
                    finishLoading()
                }
            })
    }
}
