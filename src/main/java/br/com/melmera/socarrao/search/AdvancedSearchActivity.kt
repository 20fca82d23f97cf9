/*
 * Runs the advanced vehicle search form: text fields, check boxes and links to separate filter
 * screens all read and write one VehicleSearchFilter, which is copied into App's current filter
 * after each change. onResume reloads that shared filter and repaints the form through
 * setFilterForm, and onPause saves the typed search term back. The search button validates years
 * and prices, resolves the typed city and distance into the filter, then opens the results screen
 * and finishes. The term field gets debounced server suggestions. A microphone button starts
 * api.ai speech capture, and the resolved text is put in the term field and searched at once.
 */
package br.com.melmera.socarrao.search

import ai.api.AIListener
import ai.api.android.AIConfiguration
import ai.api.android.AIDataService
import ai.api.android.AIService
import ai.api.android.GsonFactory
import ai.api.model.AIError
import ai.api.model.AIResponse

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalRegionDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.entity.response.DataResponseAutocomplete
import br.com.melmera.socarrao.filter.FilterAccessoryActivity
import br.com.melmera.socarrao.filter.FilterBodyStyleActivity
import br.com.melmera.socarrao.filter.FilterCategoryActivity
import br.com.melmera.socarrao.filter.FilterColorActivity
import br.com.melmera.socarrao.filter.FilterFuelActivity
import br.com.melmera.socarrao.filter.FilterMileageRangeActivity
import br.com.melmera.socarrao.region.SelectRegionActivity
import br.com.melmera.socarrao.rest.retrofit.ServiceGenerator
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.VehicleWebClient
import br.com.melmera.socarrao.utils.moneyToDouble
import br.com.melmera.socarrao.utils.onlyNumbers
import br.com.melmera.socarrao.utils.setMoneyMask
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.vehicle.SearchVehiclesResultActivity

import com.github.zagum.speechrecognitionview.RecognitionProgressView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions

/**
 * Serves as the click listener for the filter rows, the search button and the clear link through
 * onClick. It is also the AIListener, so speech results from aiService arrive in onResult and
 * onError.
 */
class AdvancedSearchActivity : AppCompatActivity(), View.OnClickListener, AIListener {

    /**
     * Log tag taken from the runtime class's simple name.
     */
    private val TAG = this.javaClass.simpleName

    /**
     * Working filter. onResume replaces it with App's stored filter and the clear link replaces it
     * with a fresh one. The listeners below read this property each time they run, so they always
     * act on whichever object is current.
     */
    private var mVehicleSearchFilter: VehicleSearchFilter = VehicleSearchFilter()
    /**
     * Both references point at this activity; mActivity is the one used for runOnUiThread in the
     * speech callbacks.
     */
    private var mContext: AdvancedSearchActivity = this
    private var mActivity: AdvancedSearchActivity = mContext
    lateinit var toolbar: Toolbar
    lateinit var linearLayoutAccessories: LinearLayout
    lateinit var linearLayoutBodyStyles: LinearLayout
    lateinit var linearLayoutCategory: LinearLayout
    lateinit var linearLayoutFuel: LinearLayout
    lateinit var linearLayoutMileage: LinearLayout
    lateinit var linearLayoutColor: LinearLayout
    lateinit var buttonSearch: Button
    lateinit var textViewBtnClearFilter: TextView
    lateinit var autoCompleteTextView: AutoCompleteTextView
    lateinit var textViewYearDe: AutoCompleteTextView
    lateinit var textViewYearAte: AutoCompleteTextView
    lateinit var textViewCity: AutoCompleteTextView
    lateinit var textViewDistance: AutoCompleteTextView
    lateinit var textViewPriceDe: EditText
    lateinit var textViewPriceAte: EditText
    lateinit var checkBox0km: CheckBox
    lateinit var checkBoxUsed: CheckBox
    lateinit var checkBoxCouro: CheckBox
    lateinit var checkBoxManual: CheckBox
    lateinit var checkBoxAutomatic: CheckBox
    lateinit var checkBoxShowOnlyPhotos: CheckBox
    lateinit var checkBoxShowFinanced: CheckBox
    lateinit var checkBoxIsResaller: CheckBox
    lateinit var checkBoxIsParticular: CheckBox

    /**
     * Loaded once in onCreate from LocalUserDao.
     */
    private var mUserData: UserData? = null

    /**
     * Suggestion adapter for the search term; each server response in getTermsAutocompleteWS
     * replaces its data.
     */
    private lateinit var autoCompleteAdapter: AutoCompleteAdapter
    /**
     * Kept as a field, unlike the other field adapters, because setFilterForm reads the stored
     * distance position back from it. It is null until configDistanceDefaults runs.
     */
    private var autoAdapterDistance: AutoCompleteAdapter? = null
    /**
     * Debounce handler for the term field, created in configAutoCompleteSearch; only message code
     * 100 is acted on.
     */
    lateinit var handler: Handler
    /**
     * Row tints resolved in onCreate from colors; both stay 0 until then.
     */
    private var colorSelectedFilter: Int = 0
    private var colorUnselectedFilter: Int = 0
    lateinit var recognitionProgressView: RecognitionProgressView
    lateinit var imageViewChatSendMic: ImageView
    lateinit var aiConfiguration: AIConfiguration
    lateinit var aiService: AIService
    lateinit var aiDataService: AIDataService
    /**
     * True while speech capture is meant to be running; updateUI decides between the mic button
     * and the animation from this flag alone.
     */
    private var isLoadingAI = false
    /**
     * Only used to serialize AI responses and errors into log lines.
     */
    private val gson: Gson = GsonFactory.getGson()


    /**
     * Views are looked up before any listener or adapter uses them, and the distance adapter is
     * built here before onResume's setFilterForm reads it. The filter itself is not loaded here;
     * onResume loads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advanced_search)

        mUserData = LocalUserDao.getUser(mContext)
        toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_screen_advanced_search)

        autoCompleteTextView = findViewById(R.id.autoCompleteTextView)
        textViewYearDe = findViewById(R.id.textViewYearDe)
        textViewYearAte = findViewById(R.id.textViewYearAte)
        textViewCity = findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewCity)
        textViewDistance = findViewById(socarrao.devmaker.com.br.socarrao.R.id.editTextPlate)
        textViewPriceDe = findViewById(R.id.textViewPriceDe)
        textViewPriceAte = findViewById(R.id.textViewPriceAte)
        checkBox0km = findViewById(R.id.checkBox0km)
        checkBoxCouro = findViewById(R.id.checkBoxCouro)
        checkBoxManual = findViewById(R.id.checkBoxManual)
        checkBoxAutomatic = findViewById(R.id.checkBoxAutomatic)
        checkBoxUsed = findViewById(R.id.checkBoxUsed)
        checkBoxShowOnlyPhotos = findViewById(R.id.checkBoxShowOnlyPhotos)
        checkBoxShowFinanced = findViewById(R.id.checkBoxShowFinanced)
        checkBoxIsResaller = findViewById(R.id.checkBoxIsResaller)
        checkBoxIsParticular = findViewById(R.id.checkBoxIsParticular)

        linearLayoutAccessories = findViewById(R.id.linearLayoutAccessories)
        linearLayoutBodyStyles = findViewById(R.id.linearLayoutBodyStyles)
        linearLayoutCategory = findViewById(R.id.linearLayoutCategory)
        linearLayoutFuel = findViewById(R.id.linearLayoutFuel)
        linearLayoutMileage = findViewById(R.id.linearLayoutMileage)
        linearLayoutColor = findViewById(R.id.linearLayoutColor)
        buttonSearch = findViewById(R.id.buttonSearch)
        textViewBtnClearFilter = findViewById(R.id.textViewBtnClearFilter)


        // All six rows and both buttons share onClick, which tells them apart by view identity.
        linearLayoutAccessories.setOnClickListener(this)
        linearLayoutBodyStyles.setOnClickListener(this)
        linearLayoutCategory.setOnClickListener(this)
        linearLayoutFuel.setOnClickListener(this)
        linearLayoutMileage.setOnClickListener(this)
        linearLayoutColor.setOnClickListener(this)
        buttonSearch.setOnClickListener(this)
        textViewBtnClearFilter.setOnClickListener(this)

        colorUnselectedFilter = ContextCompat.getColor(this, R.color.colorIconFilter)
        colorSelectedFilter = ContextCompat.getColor(this, R.color.selectedFilter)


        imageViewChatSendMic = findViewById(R.id.imageButtonSearchVoice)
        recognitionProgressView = findViewById<View>(R.id.recognitionProgressView) as RecognitionProgressView
        recognitionProgressView = findViewById<View>(R.id.recognitionProgressView) as RecognitionProgressView
        // Five bar colors, alternating yellow and black, for the listening animation.
        val colors = intArrayOf(ContextCompat.getColor(mContext, R.color.yellow), ContextCompat.getColor(mContext, R.color.black), ContextCompat.getColor(mContext, R.color.yellow), ContextCompat.getColor(mContext, R.color.black), ContextCompat.getColor(mContext, R.color.yellow))
        recognitionProgressView.setColors(colors)
        recognitionProgressView.setCircleRadiusInDp(3)
        recognitionProgressView.setSpacingInDp(3)


        // Connect AIService to controller
        aiConfiguration = AIConfiguration(mContext.getString(R.string.dialogflow_client_acess_token),
                ai.api.AIConfiguration.SupportedLanguages.PortugueseBrazil, AIConfiguration.RecognitionEngine.System)
        // The service address is passed through ServiceGenerator.url before the library receives
        // it.
        aiConfiguration.setServiceUrl(ServiceGenerator.url("https://api.api.ai/v1/"))

        // Registering this activity as listener routes recognition results and errors to onResult
        // and onError.
        aiService = AIService.getService(this, aiConfiguration)
        aiService.setListener(this)
        aiDataService = AIDataService(this, aiConfiguration)
        // Tapping the animation cancels capture. The flag is cleared first so that updateUI hides
        // the animation and brings back the mic button.
        recognitionProgressView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                isLoadingAI = false
                aiService.stopListening()
                updateUI()
            }
        })

        imageViewChatSendMic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Log.d(TAG, "imageViewChatSendMic")
                // Without RECORD_AUDIO the permission flow runs first. Its onGranted starts
                // capture through sendMessage, so a single tap is enough once the user grants it.
                if (ContextCompat.checkSelfPermission(this@AdvancedSearchActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    checkPermissionRecordAudio()
                } else {
                    sendMessage()
                }
            }
        })


        // Each of these three boxes toggles one fixed accessory id in accessoryList. Checking adds
        // the id only if it is absent, so no duplicate enters; unchecking removes it.
        // setFilterForm reads the same ids back, so the numbers there must match these.
        checkBoxCouro.setOnCheckedChangeListener { _, isChecked ->
            val acessorioVolanteCouro = 44
            if (isChecked) {
                if (!mVehicleSearchFilter.accessoryList.contains(acessorioVolanteCouro)) {
                    mVehicleSearchFilter.accessoryList.add(acessorioVolanteCouro)
                }
            } else {
                mVehicleSearchFilter.accessoryList.remove(acessorioVolanteCouro)
            }

            App.setCurrentFilter(this@AdvancedSearchActivity, mVehicleSearchFilter)
        }

        checkBoxManual.setOnCheckedChangeListener { _, isChecked ->
            val acessorioManual = 145
            if (isChecked) {
                if (!mVehicleSearchFilter.accessoryList.contains(acessorioManual)) {
                    mVehicleSearchFilter.accessoryList.add(acessorioManual)
                }
            } else {
                mVehicleSearchFilter.accessoryList.remove(acessorioManual)
            }

            App.setCurrentFilter(this@AdvancedSearchActivity, mVehicleSearchFilter)
        }

        checkBoxAutomatic.setOnCheckedChangeListener { _, isChecked ->
            val acessorioAutomatico = 39
            if (isChecked) {
                if (!mVehicleSearchFilter.accessoryList.contains(acessorioAutomatico)) {
                    mVehicleSearchFilter.accessoryList.add(acessorioAutomatico)
                }
            } else {
                mVehicleSearchFilter.accessoryList.remove(acessorioAutomatico)
            }

            App.setCurrentFilter(this@AdvancedSearchActivity, mVehicleSearchFilter)
        }


        // The remaining boxes each copy their state into one flag and save the filter at once.
        checkBox0km.setOnCheckedChangeListener { _, isChecked ->
            mVehicleSearchFilter.isShowOKm = isChecked
            App.setCurrentFilter(this@AdvancedSearchActivity, mVehicleSearchFilter)
        }

        checkBoxUsed.setOnCheckedChangeListener { compoundButton, b ->
            mVehicleSearchFilter.isShowUsed = b
            App.setCurrentFilter(this@AdvancedSearchActivity, mVehicleSearchFilter)
        }

        checkBoxShowOnlyPhotos.setOnCheckedChangeListener { compoundButton, b ->
            mVehicleSearchFilter.isShowOnlyWithPhotos = b
            App.setCurrentFilter(this@AdvancedSearchActivity, mVehicleSearchFilter)
        }

        checkBoxShowFinanced.setOnCheckedChangeListener { compoundButton, b ->
            mVehicleSearchFilter.isShowFinanced = b
            App.setCurrentFilter(this@AdvancedSearchActivity, mVehicleSearchFilter)
        }

        checkBoxIsResaller.setOnCheckedChangeListener { compoundButton, b ->
            mVehicleSearchFilter.isResaller = b
            App.setCurrentFilter(this@AdvancedSearchActivity, mVehicleSearchFilter)

        }

        checkBoxIsParticular.setOnCheckedChangeListener { compoundButton, b ->
            mVehicleSearchFilter.isParticular = b
            App.setCurrentFilter(this@AdvancedSearchActivity, mVehicleSearchFilter)
        }

        // The distance adapter must exist before onResume calls setFilterForm, which reads from
        // it.
        configYearsAutoComplete()
        configCityAutoComplete()
        configDistanceDefaults()
        // Both price fields get the money mask that isValidValues later parses with moneyToDouble.
        textViewPriceDe.setMoneyMask()
        textViewPriceAte.setMoneyMask()
        // This also creates handler, which the term field's text watcher posts to.
        configAutoCompleteSearch()


    }

    /**
     * Starts speech capture. The flag is raised first and lowered again if the permission is
     * missing. updateUI runs afterwards in every case, including after an exception, so the mic
     * button and animation match whether listening began.
     */
    private fun sendMessage() {
        try {
            Log.d(TAG, "sendMessage")
            isLoadingAI = true
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                isLoadingAI = false
                checkPermissionRecordAudio()
            } else {
                Log.d(TAG, "aiService.startListening")
                aiService.startListening()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        updateUI()
    }

    /**
     * Term suggestions are debounced. Each edit cancels any pending message 100 and queues a new
     * one 300 ms ahead, so a request goes out only after a 300 ms pause. For example, typing 'gol'
     * quickly sends one request for 'gol', not three.
     */
    private fun configAutoCompleteSearch() {
        try {
            autoCompleteAdapter = AutoCompleteAdapter(this, R.layout.list_item_autocomplete)
            // The dropdown opens once two characters are present.
            autoCompleteTextView.threshold = 2
            autoCompleteTextView.setAdapter(autoCompleteAdapter)
            // Writing the chosen suggestion into the field counts as an edit, so it queues one
            // more lookup.
            autoCompleteTextView.setOnItemClickListener { parent, view, position, id ->
                val item = autoCompleteAdapter.getObject(position)
                autoCompleteTextView.setText(item)
            }

            autoCompleteTextView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    handler.removeMessages(100)
                    handler.sendEmptyMessageDelayed(100, 300)

                }

                override fun afterTextChanged(editable: Editable) {

                }

            })

            handler = Handler(object : Handler.Callback {
                override fun handleMessage(message: Message): Boolean {

                    // Empty text sends no request, so the adapter keeps its last suggestions.
                    // Returning false marks the message as not handled by this callback.
                    if (message.what == 100 && !TextUtils.isEmpty(autoCompleteTextView.text)) {
                        val texto = autoCompleteTextView.text.toString()
                        getTermsAutocompleteWS(texto)
                    }
                    return false
                }

            })


        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }


    }

    /**
     * Reloads the shared filter so that values set on the filter screens opened from onClick
     * appear here, then repaints the form.
     */
    override fun onResume() {
        super.onResume()
        mVehicleSearchFilter = App.getCurrentFilter(this)
        setFilterForm()
    }

    /**
     * Only the search term needs saving here, because every other control writes to App as it
     * changes.
     */
    override fun onPause() {
        super.onPause()

        try {
            mVehicleSearchFilter.searchTerm = autoCompleteTextView.text.toString()
            App.setCurrentFilter(this, mVehicleSearchFilter)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }


    }

    /**
     * The cast holds because getListDistance builds an ArrayList.
     */
    private fun configDistanceDefaults() {

        val listDistance: MutableList<String> = getListDistance()

        autoAdapterDistance = AutoCompleteAdapter(this, R.layout.list_item_autocomplete)
        this.textViewDistance.threshold = 2
        autoAdapterDistance!!.setData(listDistance as ArrayList<String>)
        this.textViewDistance.setAdapter(autoAdapterDistance)
        autoAdapterDistance!!.notifyDataSetChanged()
        configDefaultAutoComplete(textViewDistance, autoAdapterDistance!!)
    }

    /**
     * Each distance_list entry must contain '='; only the text between the first and any second
     * '=' is kept, in resource order. For example, 'a=b' gives 'b'. An entry without '=' throws on
     * keyValue[1].
     */
    private fun getListDistance(): MutableList<String> {
        val listDistanceKeyValue = resources.getStringArray(R.array.distance_list).toList()
        val listDistanceKey = ArrayList<String>()
        val listDistanceValues = ArrayList<String>()
        listDistanceKeyValue.forEach {
            val keyValue = it.split("=")
            listDistanceKey.add(keyValue[0])
            listDistanceValues.add(keyValue[1])
        }
        return listDistanceValues
    }

    /**
     * Suggests every city name from LocalRegionDao and pre-fills the field with the stored city.
     * confFilterCity later matches the typed text against the same list.
     */
    private fun configCityAutoComplete() {
        val cityList = LocalRegionDao.getCityList(this)
        // 10 is only the starting capacity; the list grows to hold every city.
        val listResult = ArrayList<String>(10)
        cityList.forEach {
            listResult.add(it.cidade)
        }

        val autoAdapter = AutoCompleteAdapter(this, R.layout.list_item_autocomplete)
        this.textViewCity.threshold = 2
        autoAdapter.setData(listResult)
        this.textViewCity.setAdapter(autoAdapter)
        autoAdapter.notifyDataSetChanged()
        configDefaultAutoComplete(textViewCity, autoAdapter)
        textViewCity.setText(LocalRegionDao.getCity(textViewCity.context)?.cidade)

    }

    /**
     * Offers every year from the current one down to 1925, newest first. 'until' excludes its
     * bound, so the +1 keeps the current year in the list: if getCurrentYear returned Y, the list
     * runs Y, Y-1 and so on down to 1925.
     */
    private fun configYearsAutoComplete() {
        val listYears = ArrayList<String>()
        for (i in 1925 until Util.getCurrentYear() + 1) {
            listYears.add(i.toString())
        }

        listYears.reverse()

        val autoAdapterDe = AutoCompleteAdapter(this, R.layout.list_item_autocomplete)
        this.textViewYearDe.threshold = 2
        autoAdapterDe.setData(listYears)

        val autoAdapterAte = AutoCompleteAdapter(this, R.layout.list_item_autocomplete)
        this.textViewYearAte.threshold = 2
        autoAdapterAte.setData(listYears)

        this.textViewYearDe.setAdapter(autoAdapterDe)
        this.textViewYearAte.setAdapter(autoAdapterAte)

        autoAdapterDe.notifyDataSetChanged()
        autoAdapterAte.notifyDataSetChanged()

        configDefaultAutoComplete(textViewYearDe, autoAdapterDe)
        configDefaultAutoComplete(textViewYearAte, autoAdapterAte)
    }

    /**
     * Shared setup for the year, city and distance fields. A picked suggestion replaces the text,
     * and a close icon on the right appears while there is text and clears the field when tapped.
     */
    private fun configDefaultAutoComplete(autoComplete: AutoCompleteTextView, autoAdapter: AutoCompleteAdapter) {
        autoComplete.setOnItemClickListener { _, _, position, _ ->
            autoComplete.setText(autoAdapter.getObject(position))
        }
        val drawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.ic_close_18)
        // Tapping the close icon at the end of the field clears its text
        autoComplete.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && drawable != null
                    && autoComplete.compoundDrawables[2] != null
                    && event.x >= autoComplete.width - autoComplete.paddingRight - drawable.intrinsicWidth) {
                // The hit zone is the icon's width just inside the right padding. With width 400,
                // paddingRight 16 and a 36 px icon, taps at x 348 or more clear the field.
                // Clearing fires afterTextChanged, which removes the icon, and returning true
                // consumes the tap.
                autoComplete.setText("")
                true
            } else {
                false
            }
        }
        // Shows the close icon only while the field has text
        autoComplete.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Arguments are left, top, right and bottom drawable ids, and 0 means none. The
                // touch check above reads the same right slot as compoundDrawables[2].
                autoComplete.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (s.isEmpty()) 0 else R.drawable.ic_close_18, 0)
            }
        })
    }

    /**
     * Copies the filter into the form. Year and price fields are written only when both ends are
     * non-zero, and distance only under its own check, so otherwise they keep the text they
     * already show. Any exception is sent to Crashlytics and stops the remaining updates.
     */
    private fun setFilterForm() {
        try {
            // Every redisplay restarts results at the first page.
            mVehicleSearchFilter.page = 1

            if (mVehicleSearchFilter.yearStart != 0 && mVehicleSearchFilter.yearEnd != 0) {
                textViewYearDe.setText(mVehicleSearchFilter.yearStart.toString())
                textViewYearAte.setText(mVehicleSearchFilter.yearEnd.toString())
            }
            // A range saved with an empty maximum has priceMax 0, so it is not shown back here.
            if (mVehicleSearchFilter.priceMin != 0 && mVehicleSearchFilter.priceMax != 0) {
                textViewPriceDe.setText(Util.formatMoneyFromDouble(mVehicleSearchFilter.priceMin.toString(), true))
                textViewPriceAte.setText(Util.formatMoneyFromDouble(mVehicleSearchFilter.priceMax.toString(), true))
            }
            // Restored only when confFilterDistance found the typed text in the list. indexOf
            // gives -1 otherwise, and the field is left as it is.
            if (mVehicleSearchFilter.distance!=0 && mVehicleSearchFilter.postionSelectDistance >= 0) {
                textViewDistance.setText(autoAdapterDistance?.getItem(mVehicleSearchFilter.postionSelectDistance).toString())
            }

            val searchTerm = if (!Util.isNullOrEmpty(mVehicleSearchFilter.searchTerm)) mVehicleSearchFilter.searchTerm else ""
            autoCompleteTextView.setText(searchTerm)
            // Closes any suggestion list that setText may have opened.
            autoCompleteTextView.dismissDropDown()


            // A box is written only when it differs from the filter. A write triggers its listener
            // in onCreate, which stores the same value back.
            if (checkBox0km.isChecked != mVehicleSearchFilter.isShowOKm) {
                checkBox0km.isChecked = mVehicleSearchFilter.isShowOKm
            }
            if (checkBoxUsed.isChecked != mVehicleSearchFilter.isShowUsed) {
                checkBoxUsed.isChecked = mVehicleSearchFilter.isShowUsed
            }
            // These ids must match the listeners in onCreate. A change fires the listener, which
            // adds or removes that same id, so the list ends up unchanged.
            checkBoxCouro.isChecked = mVehicleSearchFilter.accessoryList.contains(44)
            checkBoxManual.isChecked = mVehicleSearchFilter.accessoryList.contains(145)
            checkBoxAutomatic.isChecked = mVehicleSearchFilter.accessoryList.contains(39)


            // Each row below takes the selected color when its part of the filter is set: a
            // non-empty list, categoryType above 0, or either mileage bound above 0.
            var selectedColor = colorUnselectedFilter
            if (mVehicleSearchFilter.accessoryList.size > 0) {
                selectedColor = colorSelectedFilter
                Log.d(TAG, "Acessorios" + ": " + mVehicleSearchFilter.accessoryList.toString())
            }
            updateColorLayoutFilter(
                    selectedColor,
                    findViewById(R.id.imageViewIconAccessoryFilter),
                    findViewById(R.id.textViewAccessoryFilter),
                    findViewById(R.id.imageViewArrowAccessoryFilter)
            )

            selectedColor = colorUnselectedFilter
            if (mVehicleSearchFilter.bodyStyleList.size > 0) {
                selectedColor = colorSelectedFilter
                Log.d(TAG, "Carrocerias" + ": " + mVehicleSearchFilter.bodyStyleList.toString())
            }
            updateColorLayoutFilter(
                    selectedColor,
                    findViewById(R.id.imageViewIconBodyStyleFilter),
                    findViewById(R.id.textViewBodyStyleFilter),
                    findViewById(R.id.imageViewArrowBodyStyleFilter)
            )

            selectedColor = colorUnselectedFilter
            // categoryType of 0 or below counts as no category chosen.
            if (mVehicleSearchFilter.categoryType > 0) {
                selectedColor = colorSelectedFilter
                Log.d(TAG, "Categoria" + ": " + mVehicleSearchFilter.categoryType.toString())
            }
            updateColorLayoutFilter(
                    selectedColor,
                    findViewById(R.id.imageViewIconCategoryFilter),
                    findViewById(R.id.textViewCategoryFilter),
                    findViewById(R.id.imageViewArrowCategoryFilter)
            )

            selectedColor = colorUnselectedFilter
            if (mVehicleSearchFilter.fuelList.size > 0) {
                selectedColor = colorSelectedFilter
                Log.d(TAG, "Combustivel" + ": " + mVehicleSearchFilter.fuelList.toString())
            }
            updateColorLayoutFilter(
                    selectedColor,
                    findViewById(R.id.imageViewIconFuelFilter),
                    findViewById(R.id.textViewFuelFilter),
                    findViewById(R.id.imageViewArrowFuelFilter)
            )

            selectedColor = colorUnselectedFilter
            // Either bound alone is enough; mileageMin 0 with mileageMax 50000 still tints the
            // row.
            if (mVehicleSearchFilter.mileageMin > 0 || mVehicleSearchFilter.mileageMax > 0) {
                selectedColor = colorSelectedFilter
                Log.d(TAG, "Quilometragem" + ": " + mVehicleSearchFilter.mileageMin.toString() + " - " + mVehicleSearchFilter.mileageMax.toString())
            }
            updateColorLayoutFilter(
                    selectedColor,
                    findViewById(R.id.imageViewIconMileageFilter),
                    findViewById(R.id.textViewMileageFilter),
                    findViewById(R.id.imageViewArrowMileageFilter)
            )

            selectedColor = colorUnselectedFilter
            if (mVehicleSearchFilter.colorList.size > 0) {
                selectedColor = colorSelectedFilter
                Log.d(TAG, "Combustivel" + ": " + mVehicleSearchFilter.colorList.toString())
            }
            updateColorLayoutFilter(
                    selectedColor,
                    findViewById(R.id.imageViewIconColorFilter),
                    findViewById(R.id.textViewColorFilter),
                    findViewById(R.id.imageViewArrowColorFilter)
            )

            if (checkBoxShowOnlyPhotos.isChecked != mVehicleSearchFilter.isShowOnlyWithPhotos) {
                checkBoxShowOnlyPhotos.isChecked = mVehicleSearchFilter.isShowOnlyWithPhotos
            }

            if (checkBoxShowFinanced.isChecked != mVehicleSearchFilter.isShowFinanced) {
                checkBoxShowFinanced.isChecked = mVehicleSearchFilter.isShowFinanced
            }

            if (checkBoxIsResaller.isChecked != mVehicleSearchFilter.isResaller) {
                checkBoxIsResaller.isChecked = mVehicleSearchFilter.isResaller
            }

            if (checkBoxIsParticular.isChecked != mVehicleSearchFilter.isParticular) {
                checkBoxIsParticular.isChecked = mVehicleSearchFilter.isParticular
            }

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }


    /**
     * Applies one color to a row's icon, label and arrow.
     */
    private fun updateColorLayoutFilter(color: Int, icon: ImageView, name: TextView, arrow: ImageView) {
        try {
            icon.setColorFilter(color)
            name.setTextColor(color)
            arrow.setColorFilter(color)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * The six filter rows each open their own screen with a slide transition. On return, onResume
     * reloads App's filter and repaints, so no result is read back here.
     */
    override fun onClick(v: View) {
        when (v) {
            linearLayoutAccessories -> {
                startActivity(Intent(this, FilterAccessoryActivity::class.java))
                this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
            linearLayoutBodyStyles -> {
                startActivity(Intent(this, FilterBodyStyleActivity::class.java))
                this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
            linearLayoutCategory -> {
                startActivity(Intent(this, FilterCategoryActivity::class.java))
                this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
            linearLayoutFuel -> {
                startActivity(Intent(this, FilterFuelActivity::class.java))
                this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
            linearLayoutMileage -> {
                startActivity(Intent(this, FilterMileageRangeActivity::class.java))
                this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
            linearLayoutColor -> {
                startActivity(Intent(this, FilterColorActivity::class.java))
                this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
            buttonSearch -> {
                search()
            }
            textViewBtnClearFilter -> {
                // A new empty filter is saved before the repaint. Text fields are still left as
                // they are wherever setFilterForm skips zero values.
                mVehicleSearchFilter = VehicleSearchFilter()
                App.setCurrentFilter(this, mVehicleSearchFilter)
                setFilterForm()
                Util.showShortToastMessage(this, getString(R.string.filter_msg_cleaned))

            }
        }

    }

    /**
     * The year check runs first, and && skips the price check when it fails, so only one snackbar
     * shows. City is resolved before distance, and both write into the filter before the final
     * save and the results screen. The history and saved flags are reset so this counts as a fresh
     * search.
     */
    fun search() {
        mVehicleSearchFilter.searchTerm = autoCompleteTextView.text.toString()
        mVehicleSearchFilter.isAddedOnHistory = false
        mVehicleSearchFilter.isSavedSearch = false


        if (isValidYear() && isValidValues()) {
            confFilterCity()
            confFilterDistance()
            App.setCurrentFilter(this, mVehicleSearchFilter)
            // Result code 1 is set before finish, so a caller that started this screen for a
            // result receives it.
            this.setResult(1)
            startActivity(Intent(this, SearchVehiclesResultActivity::class.java))
            this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            this.finish()
        }

    }


    /**
     * The digits kept by onlyNumbers become the distance, and the stored position is the index of
     * the full field text in the distance list, or -1 if the text is not listed. With no distance
     * but a city typed, distance becomes 100000. With neither, the earlier distance stays.
     */
    private fun confFilterDistance() {
        val distance = textViewDistance.text.toString().onlyNumbers()
        var listDistance = getListDistance()

        if (distance.length>0) {
            mVehicleSearchFilter.distance = distance.toInt()
            mVehicleSearchFilter.postionSelectDistance = listDistance.indexOf(textViewDistance.text.toString())
        } else if (textViewCity.text.toString().length > 0) {
            mVehicleSearchFilter.distance = 100000
            mVehicleSearchFilter.postionSelectDistance = listDistance.indexOf(textViewDistance.text.toString())
        }

        App.setCurrentFilter(this, mVehicleSearchFilter)
    }

    /**
     * Resolves the typed city into region id, name and coordinates. It stores that city through
     * LocalRegionDao.setCity, which configCityAutoComplete reads to pre-fill the field the next
     * time the screen is created.
     */
    private fun confFilterCity() {
        val nomeCidadeFiltro = textViewCity.text.toString()

        // The typed city must equal a cidade from LocalRegionDao's list exactly, case included;
        // otherwise find returns null and the filter falls back to no city. A picked suggestion
        // always matches.
        val cidadeFiltro = if (nomeCidadeFiltro.length > 0)
            LocalRegionDao.getCityList(this).find { it.cidade == nomeCidadeFiltro } else null
        if (cidadeFiltro != null) {
            mVehicleSearchFilter.regionId = cidadeFiltro.regiaoId
            mVehicleSearchFilter.regionName = cidadeFiltro.regiaoDescricao
            mVehicleSearchFilter.lat = cidadeFiltro.lat
            mVehicleSearchFilter.lon = cidadeFiltro.lon
            LocalRegionDao.setCity(this, cidadeFiltro)
        } else {
            // With no city or no matching city, only the region name changes. regionId, lat and
            // lon keep their earlier values.
            mVehicleSearchFilter.regionName = "brasil"
        }

        App.setCurrentFilter(this, mVehicleSearchFilter)
    }


    /**
     * Both years empty or both filled pass; one filled alone fails. Both empty returns true
     * without touching yearStart and yearEnd, so earlier stored years remain. Equal years pass; a
     * start of 2010 with an end of 2005 fails with the order message.
     */
    private fun isValidYear(): Boolean {

        val yearDe = textViewYearDe.text.toString()
        val yearAte = textViewYearAte.text.toString()

        // Differing emptiness means exactly one of the two fields is filled.
        if (yearDe.isEmpty() != yearAte.isEmpty()) {
            Util.showSnackbar(this, getString(R.string.filter_enter_the_years))
            return false
        }

        if (yearAte.isNotEmpty() && yearDe.isNotEmpty()) {
            // Both fields accept free text, so non-digit input is rejected here.
            val startYear = yearDe.toIntOrNull()
            val finishYear = yearAte.toIntOrNull()
            if (startYear == null || finishYear == null) {
                Util.showSnackbar(this, getString(R.string.filter_enter_the_years))
                return false
            }

            if (startYear > finishYear) {
                Util.showSnackbar(this, getString(R.string.filter_error_start_year_less_than_end_year))
                return false
            }

            mVehicleSearchFilter.yearStart = startYear
            mVehicleSearchFilter.yearEnd = finishYear

            App.setCurrentFilter(this, mVehicleSearchFilter)
            Util.hideKeyboard(this@AdvancedSearchActivity, this.currentFocus)

        }

        return true
    }

    /**
     * Both fields empty returns true and leaves the stored prices untouched. Otherwise both masked
     * texts are parsed, the order is checked, and the prices are stored as whole numbers.
     */
    private fun isValidValues(): Boolean {

        if (textViewPriceDe.text.isEmpty() && textViewPriceAte.text.isEmpty()) {
            return true
        }

        val startValue = textViewPriceDe.moneyToDouble()
        val finishValue = textViewPriceAte.moneyToDouble()

        // An empty maximum gives 0, which the filter reads as no upper limit.
        if (finishValue > 0 && startValue > finishValue) {
            Util.showSnackbar(this, getString(R.string.filter_error_price_max_less_than_min))
            return false
        }

        // toInt drops any fraction, so 1500.99 is stored as 1500.
        mVehicleSearchFilter.priceMin = startValue.toInt()
        mVehicleSearchFilter.priceMax = finishValue.toInt()
        App.setCurrentFilter(this, mVehicleSearchFilter)
        Util.hideKeyboard(this@AdvancedSearchActivity, this.currentFocus)

        return true
    }

    /**
     * Opens region selection with the same slide transition the filter screens use.
     */
    fun openSelectRegion() {
        startActivity(Intent(this, SelectRegionActivity::class.java))
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Respond to the action bar's Up/Home button
        val id = item.itemId
        // The Up button behaves exactly like back.
        return if (id == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Finishes directly with the reverse slide, without calling super.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }


    /**
     * Requests matching terms from the server. Success replaces the suggestion list and refreshes
     * it; an error is ignored, so the earlier suggestions stay.
     */
    private fun getTermsAutocompleteWS(searchText: String) {

        try {
            VehicleWebClient().getSearchVehicleAutocomplete(this, searchText, object : ICallbackRequest<DataResponseAutocomplete> {
                override fun onSuccess(response: DataResponseAutocomplete) {
                    autoCompleteAdapter.setData(response.termList)
                    autoCompleteAdapter.notifyDataSetChanged()
                }

                override fun onError(message: String) {

                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }


    /**
     * Requests RECORD_AUDIO through the Permissions library. Once it is granted, sendMessage
     * starts listening; a denial is only logged and the mic button stays as it was.
     */
    private fun checkPermissionRecordAudio() {
        try {
            val permissions = arrayOf(
                    Manifest.permission.RECORD_AUDIO
            )

            Permissions.check(this, permissions, null, null, object : PermissionHandler() {
                override fun onGranted() {
                    Log.d(TAG, "checkPermissionLocation - onGranted")
                    sendMessage()
                }

                override fun onDenied(context: Context, deniedPermissions: ArrayList<String>) {
                    Log.d(TAG, "checkPermissionLocation - onDenied")
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Shows either the mic button or the running animation, never both, based only on isLoadingAI.
     */
    protected fun updateUI() {
        recognitionProgressView.visibility = if (isLoadingAI) View.VISIBLE else View.GONE
        imageViewChatSendMic.visibility = if (isLoadingAI) View.GONE else View.VISIBLE
        if (isLoadingAI) {
            recognitionProgressView.play()
        } else {
            recognitionProgressView.stop()
        }
    }

    /**
     * The level and listening-state callbacks are empty; the UI changes only on taps, onResult and
     * onError.
     */
    override fun onAudioLevel(level: Float) {

    }

    /**
     * Returns true without adding items, so the toolbar gets no option items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onListeningFinished() {

    }

    override fun onListeningStarted() {

    }

    override fun onListeningCanceled() {

    }

    /**
     * The work is posted through runOnUiThread so that the flag and view changes happen on the
     * main thread. The resolved query becomes the search term and search() runs at once. When the
     * fields are valid, that opens results and finishes this activity; the logging after it still
     * runs.
     */
    override fun onResult(response: AIResponse) {
        try {

            mActivity.runOnUiThread(object : Runnable {
                override fun run() {

                    Log.d(TAG, "onResult")
                    isLoadingAI = false
                    updateUI()

                    Log.d(TAG, "Query:" + gson.toJson(response))

                    Log.i(TAG, "Received success response")

                    // this is example how to get different parts of result object
                    val status = response.getStatus()
                    Log.i(TAG, "Status code: " + status.getCode()!!)
                    Log.i(TAG, "Status type: " + status.getErrorType())

                    // Resolved query
                    val result = response.getResult()
                    Log.i(TAG, "Resolved query: " + result.getResolvedQuery())
                    autoCompleteTextView.setText(result.getResolvedQuery())
                    // search() reads the term field, so the text must be set first.
                    search()

                    // Metadata
                    val metadata = result.getMetadata()
                    if (metadata != null) {
                        Log.i(TAG, "Intent id: " + metadata.getIntentId())
                        Log.i(TAG, "Intent name: " + metadata.getIntentName())
                    }

                    // Parameters
                    val parameters = result.getParameters()
                    if (parameters != null && !parameters.isEmpty()) {
                        Log.i(TAG, "Parameters: ")
                        for (entry in parameters.entries) {
                            Log.i(TAG, String.format("%s: %s", entry.key, entry.value.toString()))
                        }
                    }

                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only resets the listening state; no message is shown to the user.
     */
    override fun onError(error: AIError) {
        try {
            Log.d(TAG, "onError:" + gson.toJson(error))
            mActivity.runOnUiThread(object : Runnable {
                override fun run() {
                    isLoadingAI = false
                    updateUI()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
