/*
 * Runs the app's home screen: a navigation drawer, a quick vehicle search form, voice search, a
 * news strip and a toolbar notification badge. The form's fields and checkboxes fill the
 * VehicleSearchFilter held in mVehicleSearchFilter, which is mirrored through App.setCurrentFilter
 * and which onResume either resets or keeps, depending on isSelectingFilter. Typing in the main
 * search box waits for a 300 ms pause on a Handler before autocomplete terms are fetched. Voice
 * input goes through AIService, whose onResult writes the recognized query into the box and calls
 * search(). search() validates years and prices, fills in city and distance, stores the filter and
 * opens the results screen, while drawer items, toolbar actions and the sell button start other
 * screens, some only after a runtime permission check.
 */
package br.com.melmera.socarrao

import ai.api.AIListener
import ai.api.android.AIConfiguration
import ai.api.android.AIDataService
import ai.api.android.AIService
import ai.api.android.GsonFactory
import ai.api.model.AIError
import ai.api.model.AIResponse

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import br.com.melmera.socarrao.advertisement.newAd.activity.MyAdsListActivity
import br.com.melmera.socarrao.advertisement.newAd.activity.PlainActivity
import br.com.melmera.socarrao.chat.ChatRoomListActivity
import br.com.melmera.socarrao.dao.LocalBannerDao
import br.com.melmera.socarrao.dao.LocalNotificationDao
import br.com.melmera.socarrao.dao.LocalRegionDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.ItemMagazine
import br.com.melmera.socarrao.entity.Magazine
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.entity.response.DataResponseAutocomplete
import br.com.melmera.socarrao.favorite.FavoriteListActivity
import br.com.melmera.socarrao.filter.SavedSearchActivity
import br.com.melmera.socarrao.filter.SearchHistoryActivity
import br.com.melmera.socarrao.newMagazine.MagazineActivity
import br.com.melmera.socarrao.notification.NotificationListActivity
import br.com.melmera.socarrao.qrCode.InstructionQrCodeActivity
import br.com.melmera.socarrao.qrCode.SimpleScannerActivity
import br.com.melmera.socarrao.region.SelectRegionActivity
import br.com.melmera.socarrao.rest.retrofit.ServiceGenerator
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.VehicleWebClient
import br.com.melmera.socarrao.search.AdvancedSearchActivity
import br.com.melmera.socarrao.search.AutoCompleteAdapter
import br.com.melmera.socarrao.user.AccountActivity
import br.com.melmera.socarrao.user.LoginActivity
import br.com.melmera.socarrao.user.bottomSheet.SuperBottomSheetUser
import br.com.melmera.socarrao.user.bottomSheet.UpdateUserBottomSheet
import br.com.melmera.socarrao.utils.FirebaseAnalyticsUtils
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.utils.UtilJava
import br.com.melmera.socarrao.utils.moneyToDouble
import br.com.melmera.socarrao.utils.onlyNumbers
import br.com.melmera.socarrao.utils.setMoneyMask
import br.com.melmera.socarrao.vehicle.SearchVehiclesResultActivity
import br.com.melmera.socarrao.vehicle.VehicleViewActivity

import com.github.zagum.speechrecognitionview.RecognitionProgressView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.squareup.picasso.Picasso

import java.util.ArrayList

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    View.OnClickListener, AIListener {

    companion object {
        /**
         * Set to true in onResume and to false in onDestroy; it lives in the companion object, so
         * it is readable without a reference to this activity.
         */
        var isAppRunning: Boolean = false
    }

    private val TAG = javaClass.simpleName
    /**
     * Request codes passed to startActivityForResult; onActivityResult only acts on
     * REQUEST_QRCODE, together with RESULT_OK.
     */
    private val REQUEST_QRCODE = 2
    private val REQUEST_SELECT_FILTER = 1
    private val gson: Gson = GsonFactory.getGson()
    private var isLoadingAI: Boolean = false
    /**
     * Set by search() and openSelectRegion() just before another screen is opened, so the next
     * onResume keeps the stored filter instead of replacing it with an empty one; onResume clears
     * it again after reading it.
     */
    private var isSelectingFilter: Boolean = false
    private var mUserData: UserData? = null
    private var textCartItemCount: TextView? = null
    private var mMagazineList: List<ItemMagazine> = arrayListOf()
    /**
     * Working copy of the search filter; almost every change to it is followed by
     * App.setCurrentFilter, so the stored filter and this field stay in step between screens.
     */
    private var mVehicleSearchFilter: VehicleSearchFilter = VehicleSearchFilter()
    /**
     * Both references point to this activity; mContext is used for resources and permission
     * checks, and mActivity for runOnUiThread in the AIListener callbacks.
     */
    private var mContext: MainActivity = this
    private var mActivity: MainActivity = mContext

    lateinit var aiDataService: AIDataService
    lateinit var aiService: AIService
    lateinit var aiConfiguration: AIConfiguration

    lateinit var toolbar: Toolbar
    lateinit var imageViewChatSendMic: ImageView
    lateinit var recognitionProgressView: RecognitionProgressView
    /**
     * Assigned in configAutoCompleteSearch, after the text watcher that uses it is registered;
     * this works because no text change happens between those two steps.
     */
    lateinit var handler: Handler
    private lateinit var autoCompleteAdapter: AutoCompleteAdapter
    lateinit var mNavigationView: NavigationView
    lateinit var drawerLayout: DrawerLayout
    lateinit var autoCompleteTextView: AutoCompleteTextView

    lateinit var imageViewBgHome: ImageView
    lateinit var linearLayoutBtnWantSell: LinearLayout
    lateinit var textViewYearDe: AutoCompleteTextView
    lateinit var textViewYearAte: AutoCompleteTextView
    lateinit var textViewCity: AutoCompleteTextView
    lateinit var textViewDistance: AutoCompleteTextView
    lateinit var textViewPriceDe: EditText
    lateinit var textViewPriceAte: EditText
    lateinit var checkBox0km: CheckBox
    lateinit var checkBoxUsed: CheckBox
    lateinit var buttonSearch: Button
    lateinit var textViewBtnAdvancedSearch: TextView
    lateinit var linearLayoutContentNews: LinearLayout
    lateinit var linearLayoutNews: LinearLayout
    lateinit var buttonViewMore: Button


    /**
     * Views, listeners and the voice service are all wired up here before the helper config
     * methods run, because those helpers read the lateinit view fields and would throw if they
     * were still unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Read once here; showHideMenuOptions, the token check below and the drawer branches all
        // decide logged-in versus logged-out from this value.
        mUserData = LocalUserDao.getUser(this)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        drawerLayout = findViewById(R.id.drawer_layout)
        // The toggle ties the toolbar's hamburger icon to the drawer; syncState() sets the icon to
        // match the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        mNavigationView = findViewById(R.id.nav_view)
        mNavigationView.setNavigationItemSelectedListener(this)

        autoCompleteTextView = findViewById(R.id.autoCompleteTextView)

        imageViewChatSendMic = findViewById(R.id.imageButtonSearchVoice)
        recognitionProgressView = findViewById(R.id.recognitionProgressView)
        recognitionProgressView =
            findViewById<View>(R.id.recognitionProgressView) as RecognitionProgressView
        // Five bar colours, alternating yellow and black, for the voice animation that is shown
        // while isLoadingAI is true.
        val colors = intArrayOf(
            ContextCompat.getColor(mContext, R.color.yellow),
            ContextCompat.getColor(mContext, R.color.black),
            ContextCompat.getColor(mContext, R.color.yellow),
            ContextCompat.getColor(mContext, R.color.black),
            ContextCompat.getColor(mContext, R.color.yellow)
        )
        recognitionProgressView.setColors(colors)
        recognitionProgressView.setCircleRadiusInDp(3)
        recognitionProgressView.setSpacingInDp(3)
        // Tapping the running animation cancels voice capture: the flag is cleared first, so that
        // updateUI hides the animation and shows the mic button again.
        recognitionProgressView.setOnClickListener {
            isLoadingAI = false
            aiService.stopListening()
            updateUI()
        }

        // When RECORD_AUDIO is missing, checkPermissionRecordAudio asks for it, and its onGranted
        // callback calls sendMessage, so the first tap after a grant still starts listening.
        imageViewChatSendMic.setOnClickListener {
            Log.d(TAG, "imageViewChatSendMic")
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                checkPermissionRecordAudio()
            } else {
                sendMessage()
            }
        }

        // Builds the voice configuration from the client token in string resources, Brazilian
        // Portuguese, and the system speech recognizer; the service URL is passed through
        // ServiceGenerator.url before it is set.
        val config = AIConfiguration(
            mContext.getString(R.string.dialogflow_client_acess_token),
            ai.api.AIConfiguration.SupportedLanguages.PortugueseBrazil,
            AIConfiguration.RecognitionEngine.System
        )
        config.setServiceUrl(ServiceGenerator.url("https://api.api.ai/v1/"))
        aiConfiguration = config
        // With this activity as listener, recognition ends in either onResult or onError, and both
        // of them clear isLoadingAI.
        aiService = AIService.getService(this, aiConfiguration)
        aiService.setListener(this)
        aiDataService = AIDataService(this, aiConfiguration)


        imageViewBgHome = findViewById(R.id.imageViewBgHome)
        linearLayoutBtnWantSell = findViewById(R.id.linearLayoutBtnWantSell)
        textViewYearDe = findViewById(R.id.textViewYearDe)
        textViewYearAte = findViewById(R.id.textViewYearAte)
        textViewCity = findViewById(R.id.textViewCity)
        textViewDistance = findViewById(R.id.editTextPlate)
        textViewPriceDe = findViewById(R.id.textViewPriceDe)
        textViewPriceAte = findViewById(R.id.textViewPriceAte)
        checkBox0km = findViewById(R.id.checkBox0km)
        checkBoxUsed = findViewById(R.id.checkBoxUsed)
        buttonSearch = findViewById(R.id.buttonSearch)
        textViewBtnAdvancedSearch = findViewById(R.id.textViewBtnAdvancedSearch)
        linearLayoutContentNews = findViewById(R.id.linearLayoutContentNews)
        linearLayoutNews = findViewById(R.id.linearLayoutNews)
        buttonViewMore = findViewById(R.id.buttonViewMore)

        linearLayoutBtnWantSell.setOnClickListener(this)
        buttonSearch.setOnClickListener(this)
        textViewBtnAdvancedSearch.setOnClickListener(this)
        buttonViewMore.setOnClickListener(this)



        // Each toggle writes straight into the working filter and stores it, so a checkbox change
        // takes effect even if the user leaves without tapping search.
        checkBox0km.setOnCheckedChangeListener { _, isChecked ->
            mVehicleSearchFilter.isShowOKm = isChecked
            App.setCurrentFilter(this@MainActivity, mVehicleSearchFilter)
        }

        checkBoxUsed.setOnCheckedChangeListener { _, isChecked ->
            mVehicleSearchFilter.isShowUsed = isChecked
            App.setCurrentFilter(this@MainActivity, mVehicleSearchFilter)
        }


        // Every fresh creation of the screen starts from an empty stored filter; onResume then
        // decides whether to keep it or reset it again.
        App.setCurrentFilter(this, VehicleSearchFilter())

        loadHomeBgImage()
        showHideMenuOptions()
        configAutoCompleteSearch()
        configYearsAutoComplete()
        configCityAutoComplete()
        configDistanceDefaults()
        // The money mask formats the price fields as currency; isValidValues later reads them back
        // with moneyToDouble.
        textViewPriceDe.setMoneyMask()
        textViewPriceAte.setMoneyMask()

        // The QR code instruction screen opens on top of this one whenever App.getShowQrCode
        // returns false.
        if (!App.getShowQrCode(baseContext)) {
            startActivity(Intent(this, InstructionQrCodeActivity::class.java))
        }

        // Fetches the news feed off the main thread; the strip is filled in onPostExecute.
        LoadNewsTask().execute()

        // The update check runs asynchronously. The bottom sheet appears only when an update is
        // available and an immediate update is allowed; any other outcome leaves the screen
        // unchanged.
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    showBottomUpdatePlayStore()
                }
            }
        }

        // A stored user whose token is null or empty triggers App.logout; with no stored user at
        // all, nothing happens.
        if (mUserData != null && (mUserData?.token == null || mUserData?.token?.isEmpty()!!)) {
            App.logout(this)
        }

    }

    /**
     * Reuses the generic bottom sheet layout, replacing its question text with the update message.
     * The action button calls Util.updatePlayStore and then closes the sheet, and cancel just
     * closes it. Any exception is printed and reported to Crashlytics, so a layout problem does
     * not crash the home screen.
     */
    private fun showBottomUpdatePlayStore() {
        try {
            val dialog = BottomSheetDialog(this)
            val sheetView = layoutInflater.inflate(R.layout.bottom_sheet_dialog_default, null)
            dialog.setContentView(sheetView)
            dialog.show()

            val buttonCancel: LinearLayout = sheetView.findViewById(R.id.buttonCancelar)
            val buttonAction: Button = sheetView.findViewById(R.id.buttonSave)
            val textViewTextQuestion: TextView = sheetView.findViewById(R.id.textViewQuestion)

            textViewTextQuestion.text = resources.getString(R.string.msg_play_store)

            buttonCancel.setOnClickListener {
                dialog.dismiss()
            }

            buttonAction.setOnClickListener {
                Util.updatePlayStore(this)
                dialog.dismiss()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Loads the home banner image and makes it open the banner link in MagazineActivity, titled
     * with the app name.
     */
    private fun loadHomeBgImage() {
        try {
            val banner = LocalBannerDao.getHomeBanner(this)
            val src = banner?.src

            // With no banner, no src, or a blank mobile URL, the default background stays and no
            // click listener is attached.
            if (banner == null || src == null || src.mobile.isNullOrBlank()) {
                return
            }

            Picasso.get().load(src.mobile)
                .into(imageViewBgHome)

            // banner.href is captured when the listener is created, so a later change to the
            // stored banner does not affect this click until the screen is rebuilt.
            imageViewBgHome.setOnClickListener {
                startActivity(Intent(this@MainActivity, MagazineActivity::class.java).also {
                    it.putExtra("url_extra", banner.href)
                    it.putExtra(
                        "title_extra",
                        getString(R.string.app_name)
                    )
                })
            }

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Requests RECORD_AUDIO through the permissions library; a grant continues straight into
     * sendMessage, and a denial is only logged.
     */
    private fun checkPermissionRecordAudio() {
        try {
            val listPermission = arrayOf(Manifest.permission.RECORD_AUDIO)
            Permissions.check(
                this,
                listPermission,
                null,
                null,
                object : PermissionHandler() {
                    override fun onGranted() {
                        Log.d(TAG, "checkPermissionLocation - onGranted")
                        sendMessage()
                    }

                    override fun onDenied(
                        context: Context?,
                        deniedPermissions: ArrayList<String>?
                    ) {
                        Log.d(TAG, "checkPermissionLocation - onDenied")
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * isLoadingAI is the single switch here: true shows and plays the animation and hides the mic;
     * false does the opposite and stops the animation.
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
     * Starts voice capture. The flag is set before the permission check, and updateUI runs last in
     * every path, so the UI always ends up matching the final flag value.
     */
    private fun sendMessage() {
        try {
            isLoadingAI = true
            if (ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Without permission the flag is reset before the request, so the mic stays
                // visible while the system dialog is shown.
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
     * Offers the distance values from getListDistance as suggestions once two characters are
     * typed, and adds the shared clear-icon and drop-down behaviour.
     */
    private fun configDistanceDefaults() {
        val distanceList = getListDistance()
        val autoCompleteAdapter =
            AutoCompleteAdapter(this, R.layout.list_item_autocomplete)
        textViewDistance.threshold = 2
        autoCompleteAdapter.setData(distanceList as ArrayList<String>)
        textViewDistance.setAdapter(autoCompleteAdapter)
        autoCompleteAdapter.notifyDataSetChanged()
        configDefaultAutoComplete(textViewDistance, autoCompleteAdapter)
    }

    /**
     * The city field opens the region selection screen when tapped. Its adapter is given no data
     * here, so the drop-down has nothing to show.
     */
    private fun configCityAutoComplete() {
        textViewCity.setOnClickListener {
            openSelectRegion()
        }

        val autoCompleteAdapter =
            AutoCompleteAdapter(
                this,
                R.layout.list_item_autocomplete
            )

        configDefaultAutoComplete(
            textViewCity,
            autoCompleteAdapter
        )

        // Pre-fills the field with the stored city name; when no city is stored, the safe call
        // passes null and the field is left empty.
        textViewCity.setText(LocalRegionDao.getCity(textViewCity.context)?.cidade)

    }

    /**
     * Builds year suggestions from 1925 up to Util.getCurrentYear() inclusive, newest first. For a
     * current year N the list holds N - 1924 entries, starting at N and ending at 1925.
     */
    private fun configYearsAutoComplete() {
        val yearsList: ArrayList<String> = arrayListOf()
        // until excludes its upper bound, so adding 1 makes the current year part of the list.
        for (i in 1925 until Util.getCurrentYear() + 1) {
            yearsList.add(i.toString())
        }
        // Reversed so that the most recent years appear at the top of the drop-down.
        yearsList.reverse()

        val autoCompleteAdapterDe =
            AutoCompleteAdapter(
                this,
                R.layout.list_item_autocomplete
            )
        textViewYearDe.threshold = 2
        autoCompleteAdapterDe.setData(yearsList)

        val autoCompleteAdapterAte =
            AutoCompleteAdapter(
                this,
                R.layout.list_item_autocomplete
            )
        textViewYearAte.threshold = 2
        autoCompleteAdapterAte.setData(yearsList)

        textViewYearDe.setAdapter(autoCompleteAdapterDe)
        textViewYearAte.setAdapter(autoCompleteAdapterAte)

        autoCompleteAdapterDe.notifyDataSetChanged()
        autoCompleteAdapterAte.notifyDataSetChanged()

        configDefaultAutoComplete(textViewYearDe, autoCompleteAdapterDe)
        configDefaultAutoComplete(textViewYearAte, autoCompleteAdapterAte)
    }

    /**
     * Gives an autocomplete field three behaviours: picking a suggestion copies its text into the
     * field, touching the right edge clears the field, and emptying the text closes the drop-down.
     */
    private fun configDefaultAutoComplete(
        autoComplete: AutoCompleteTextView,
        autoCompleteAdapter: AutoCompleteAdapter
    ) {
        // The suggestion text is looked up through the adapter by position, not taken from the
        // clicked view.
        autoComplete.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                autoComplete.setText(autoCompleteAdapter.getObject(position))
            }

        val closeIcon: Drawable? = ContextCompat.getDrawable(this, R.drawable.ic_close_18)

        // A touch on the close icon at the right edge clears the field
        autoComplete.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(p0: View?, event: MotionEvent?): Boolean {
                // The clear zone is the strip whose width equals the icon's intrinsic width, just
                // inside the right padding. For example, with a field 600 px wide, 20 px right
                // padding and a 48 px icon, any touch with x above 532 clears the text. The !! on
                // event and icon throw if either one is missing.
                if (event?.getX()!! >
                    (autoComplete.width - autoComplete.paddingRight - closeIcon!!.intrinsicWidth)
                ) {
                    autoComplete.setText("")
                    confCityTemp(autoComplete)

                } else {
                    autoComplete.showDropDown()
                    autoComplete.requestFocus()
                }
                // Returning false leaves the touch unconsumed, so normal cursor placement and
                // focus handling still happen after these actions.
                return false
            }
        })

        autoComplete.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after a clear or after deleting the last character, so an empty field never
                // keeps an open suggestion list.
                if (s.isNullOrEmpty()) {
                    autoComplete.dismissDropDown()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int,
                before: Int, count: Int
            ) {
            }
        })
    }

    // Clearing the city field must not open the region screen, so its click listener is detached for a moment
    private fun confCityTemp(autoComplete: AutoCompleteTextView) {
        if (textViewCity.id == autoComplete.id) {
            autoComplete.setOnClickListener(null)
            // A Handler created here binds to the calling thread's looper, which is the main
            // thread for touch events; 300 ms later the field gets back a listener that opens the
            // region screen.
            Handler().postDelayed(
                {
                    textViewCity.setOnClickListener {
                        openSelectRegion()
                    }
                }, 300
            )
        }
    }

    /**
     * Sets up the main search box: suggestions appear after two characters and are fetched from
     * the server only after typing pauses, through message 100 on handler.
     */
    private fun configAutoCompleteSearch() {
        try {
            autoCompleteAdapter = AutoCompleteAdapter(this, R.layout.list_item_autocomplete)
            autoCompleteTextView.threshold = 2
            autoCompleteTextView.setAdapter(autoCompleteAdapter)

            autoCompleteTextView.onItemClickListener =
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    val item = autoCompleteAdapter.getObject(position)
                    autoCompleteTextView.setText(item)
                }

            autoCompleteTextView.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                }

                override fun beforeTextChanged(
                    s: CharSequence, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence, start: Int,
                    before: Int, count: Int
                ) {
                    // Each keystroke cancels any pending message 100 and schedules a new one 300
                    // ms later. Typing "gol" quickly therefore sends one request for "gol" instead
                    // of three requests.
                    handler.removeMessages(100)
                    handler.sendEmptyMessageDelayed(100, 300)
                }
            })

            // When message 100 arrives, the box's current text is read, so the request uses what
            // is there at that moment; an empty box sends nothing.
            handler = Handler(Handler.Callback { message ->
                if (message.what == 100) {
                    if (!TextUtils.isEmpty(autoCompleteTextView.text)) {
                        val searchTerm = autoCompleteTextView.text.toString()
                        getTermsAutocompleteWS(
                            searchTerm
                        )
                    }
                }
                // Returning false lets the Handler's own handleMessage run as well; it has no
                // override here.
                false
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on every return to this screen. It either restarts the app, when a reload has been
     * requested, or rebuilds the working filter and refreshes the form and the badge.
     */
    override fun onResume() {
        super.onResume()

        try {
            // The flag is cleared after restartApp is called, and the return skips the rest of the
            // refresh for this resume.
            if (App.getIsReloadAppData(this@MainActivity)) {
                App.restartApp(this@MainActivity)
                App.setIsReloadAppData(this@MainActivity, false)
                return
            }

            Log.d(TAG, "onResume - isSelectingFilter: $isSelectingFilter")

            isAppRunning = true

            // Coming back from anything other than search or region selection starts with an empty
            // filter; coming back from those keeps the stored one, and the flag is used up.
            if (!isSelectingFilter) {
                App.setCurrentFilter(this@MainActivity, VehicleSearchFilter())
            } else {
                isSelectingFilter = false
            }

            // The working filter is always reloaded from App, so changes stored by other screens
            // are picked up here.
            mVehicleSearchFilter = App.getCurrentFilter(this)

            // setFilterForm only syncs the page number and the two checkboxes; the text fields
            // keep whatever they showed before.
            setFilterForm()

            loadNotificationCount()

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Does nothing until onCreateOptionsMenu has found the badge view; a missing notification
     * record counts as zero unread.
     */
    private fun loadNotificationCount() {
        try {
            if (textCartItemCount != null) {
                val notificationData = LocalNotificationDao.getNotificationData(this@MainActivity)
                setupBadge(notificationData?.totalUnread ?: 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the scanner result: a successful scan opens the vehicle screen with the scanned id.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.d(TAG, "onActivityResult - requestCode: $requestCode - resultCode: $resultCode")

        try {
            if (requestCode == REQUEST_QRCODE && resultCode == RESULT_OK) {
                val intentVehicleView = Intent(this@MainActivity, VehicleViewActivity::class.java)
                // Without a data Intent, the vehicle screen is still started, just without the
                // extraVehicleId extra; if data is present but has no extras, the !! throws and
                // the catch below reports it.
                if (data != null) {
                    intentVehicleView.putExtra(
                        "extraVehicleId",
                        data.extras!!.getInt(SimpleScannerActivity.QRCODE)
                    )
                }
                startActivity(intentVehicleView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Saves the search box text into the stored filter whenever the screen is left, so the next
     * screen, or the next onResume when isSelectingFilter is set, sees the typed term.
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
     * Clears the running flag and stops and cancels voice recognition before the activity is torn
     * down, so the service does not keep listening after the screen is gone.
     */
    override fun onDestroy() {
        isAppRunning = false
        aiService.stopListening()
        aiService.cancel()
        super.onDestroy()
    }

    /**
     * Syncs the form with the working filter; the page number is set back to 1 for any search that
     * starts from here.
     */
    private fun setFilterForm() {
        try {
            mVehicleSearchFilter.page = 1

            // A checkbox is changed only when it differs from the filter. Such a change fires its
            // listener, which writes the same value back to the stored filter.
            if (checkBox0km.isChecked != mVehicleSearchFilter.isShowOKm) {
                checkBox0km.isChecked = mVehicleSearchFilter.isShowOKm
            }

            if (checkBoxUsed.isChecked != mVehicleSearchFilter.isShowUsed) {
                checkBoxUsed.isChecked = mVehicleSearchFilter.isShowUsed
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }


    /**
     * Routes the four clickable views registered in onCreate; any other view is ignored.
     */
    override fun onClick(v: View?) {
        if (v == linearLayoutBtnWantSell) {
            callPermissionsWrite(true)
        } else if (v == buttonSearch) {
            search()
        } else if (v == textViewBtnAdvancedSearch) {
            startActivity(Intent(this, AdvancedSearchActivity::class.java))
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        } else if (v == buttonViewMore) {
            callMagazine()
        }
    }

    /**
     * Collects the form into the working filter and opens the results screen only when both year
     * and price checks pass; a failed check leaves a snackbar and stays on this screen.
     */
    private fun search() {

        mVehicleSearchFilter.searchTerm = autoCompleteTextView.text.toString()
        mVehicleSearchFilter.isAddedOnHistory = false
        mVehicleSearchFilter.isSavedSearch = false

        // Set before validation, so even a failed search keeps the stored filter on the next
        // onResume.
        isSelectingFilter = true

        // Both checks are always run, so both can store their values or show their messages; when
        // both fail, the price snackbar is shown last.
        val isValidYear = isValidYear()
        val isValidValues = isValidValues()

        if (isValidYear && isValidValues) {
            confFilterCity()
            confFilterDistance()
        }


        if (isValidYear && isValidValues) {
            App.setCurrentFilter(this, mVehicleSearchFilter)
            startActivity(Intent(this, SearchVehiclesResultActivity::class.java))
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        }
    }

    /**
     * Sets the distance from the distance field, or a default when only a city is given.
     */
    private fun confFilterDistance() {
        val input = textViewDistance.text.toString().onlyNumbers()
        val distanceList = getListDistance()

        // The number is parsed from the field's text after onlyNumbers; postionSelectDistance is
        // the index of the raw text in getListDistance(), which is -1 when that text is not one of
        // the listed values.
        if (input.isNotEmpty()) {
            mVehicleSearchFilter.distance = input.toInt()
            mVehicleSearchFilter.postionSelectDistance =
                distanceList.indexOf(textViewDistance.text.toString())

        } else {
            // An empty distance with a city filled in gives 100000. With both fields empty, the
            // distance and its position keep their earlier values.
            if (textViewCity.text.toString().isNotEmpty()) {
                mVehicleSearchFilter.distance = 100000
                mVehicleSearchFilter.postionSelectDistance =
                    distanceList.indexOf(textViewDistance.text.toString())
            }
        }

        App.setCurrentFilter(this, mVehicleSearchFilter)

    }

    // Entries of distance_list have the form "label=value"; only the values are returned
    private fun getListDistance(): MutableList<String> {
        val distanceList: List<String> = resources.getStringArray(R.array.distance_list).toList()
        val distanceListCleaned: ArrayList<String> = arrayListOf()
        val distanceListCleanedValues: ArrayList<String> = arrayListOf()

        for (item in distanceList) {
            val values = item.split("=")
            distanceListCleaned.add(values[0])
            distanceListCleanedValues.add(values[1])
        }
        return distanceListCleanedValues
    }


    /**
     * Matches the typed city name exactly against the stored city list. On a match, it copies that
     * city's name, region and coordinates into the filter and stores it as the current city.
     */
    private fun confFilterCity() {
        try {
            val cityName = textViewCity.text.toString()
            val city = if (cityName.isNotEmpty())
                LocalRegionDao.getCityList(this).firstOrNull { it.cidade == cityName } else null
            if (city != null) {
                mVehicleSearchFilter.cityName = city.cidade
                mVehicleSearchFilter.regionId = city.regiaoId
                mVehicleSearchFilter.regionName = city.regiaoDescricao
                mVehicleSearchFilter.lat = city.lat
                mVehicleSearchFilter.lon = city.lon
                LocalRegionDao.setCity(this, city)
            } else {
                // With no city or no matching city, only the region name is set; the other city fields keep their
                // earlier values.
                mVehicleSearchFilter.regionName = "brasil"
            }
            App.setCurrentFilter(this, mVehicleSearchFilter)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Accepts the form when both year fields are empty, or when both are filled and start is not
     * after end. Examples: only one field filled, or 2015 to 2010, each show a snackbar and return
     * false; 2005 to 2010 stores both years and returns true.
     */
    private fun isValidYear(): Boolean {
        val yearStartTxt = textViewYearDe.text.toString()
        val yearEndTxt = textViewYearAte.text.toString()

        if ((yearStartTxt.isNotEmpty() && yearEndTxt.isEmpty()) ||
            (yearStartTxt.isEmpty() && yearEndTxt.isNotEmpty())
        ) {
            Util.showSnackbar(this, getString(R.string.filter_enter_the_years))
            return false
        }

        // The year fields take any typed text, so toInt() throws on non-numeric input; search()
        // has no catch of its own.
        if (yearEndTxt.isNotEmpty() && yearStartTxt.isNotEmpty()) {
            val yearStart = yearStartTxt.toInt()
            val yearEnd = yearEndTxt.toInt()

            if (yearStart > yearEnd) {
                Util.showSnackbar(
                    this,
                    getString(R.string.filter_error_start_year_less_than_end_year)
                )
                return false
            }

            mVehicleSearchFilter.yearStart = yearStart
            mVehicleSearchFilter.yearEnd = yearEnd

            // The filter is stored and the keyboard hidden only on this valid two-year path; with
            // both fields empty, the filter's years stay untouched.
            App.setCurrentFilter(this, mVehicleSearchFilter)
            Util.hideKeyboard(this, this.currentFocus)
        }
        return true
    }

    /**
     * Checks the price range and stores it in the filter. With both fields empty, it returns true
     * and the filter's prices stay as they were.
     */
    private fun isValidValues(): Boolean {

        // The emptiness checks use the raw text, so a field holding only the mask's formatting
        // counts as filled and goes through moneyToDouble.
        if (textViewPriceDe.text.isEmpty() && textViewPriceAte.text.isEmpty()) {
            return true
        }

        val valuePriceMin = textViewPriceDe.moneyToDouble()
        val valuePriceMax = textViewPriceAte.moneyToDouble()

        // An empty maximum gives 0, which the filter reads as no upper limit.
        if (valuePriceMax > 0 && valuePriceMin > valuePriceMax) {
            Util.showSnackbar(this, getString(R.string.filter_error_price_max_less_than_min))
            return false
        }

        // Fractions are dropped by toInt(): for example, 1234.56 is stored as 1234.
        mVehicleSearchFilter.priceMin = valuePriceMin.toInt()
        mVehicleSearchFilter.priceMax = valuePriceMax.toInt()

        App.setCurrentFilter(this@MainActivity, mVehicleSearchFilter)
        Util.hideKeyboard(this@MainActivity, this.currentFocus)
        return true
    }

    /**
     * Loads the magazine feed on a background thread and hands the items to setupRecyclerView on
     * the main thread.
     */
    inner class LoadNewsTask : AsyncTask<Void, Void, String>() {

        lateinit var modelItensMagazine: Magazine

        /**
         * Runs off the main thread; the network fetch and XML-to-JSON conversion happen here, and
         * the String result is not used.
         */
        override fun doInBackground(vararg params: Void?): String? {
            modelItensMagazine = UtilJava.xmlToJson(ServiceGenerator.url("https://magazine.example/feed/"))
            return null
        }


        /**
         * Runs on the main thread after doInBackground, so the views can be rebuilt here; a null
         * item list throws at the !!.
         */
        override fun onPostExecute(s: String?) {
            mMagazineList = modelItensMagazine.data.magazineChannel.listItens!!
            setupRecyclerView()
        }
    }

    /**
     * Rebuilds the horizontal news strip with one inflated view per magazine item, each showing a
     * title, a photo and a click target.
     */
    private fun setupRecyclerView() {
        try {
            // Old rows are removed first, so calling this again does not duplicate entries; with
            // an empty list, the strip is simply left empty and the section's visibility is not
            // changed.
            linearLayoutNews.removeAllViews()
            if (mMagazineList.isNotEmpty()) {
                linearLayoutContentNews.visibility = View.VISIBLE

                for (item in mMagazineList) {

                    val view = LayoutInflater.from(this)
                        .inflate(R.layout.horizontal_item_magazine, null, false)

                    val title = view.findViewById<View>(R.id.textViewTitle) as TextView
                    val img = view.findViewById<View>(R.id.imageViewPhoto) as ImageView

                    // Titles are parsed as HTML, so entities and tags in the feed show as
                    // formatted text rather than raw markup.
                    title.text = Html.fromHtml(item.title)

                    // If the image fails to load, Picasso shows no_image_default instead.
                    Picasso.get().load(item.midia.imageUrl)
                        .error(R.drawable.no_image_default).into(img)

                    // Each row captures its own item, so a tap opens that item's link in
                    // MagazineActivity.
                    view.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            try {
                                startActivity(
                                    Intent(
                                        this@MainActivity,
                                        MagazineActivity::class.java
                                    ).also {
                                        it.putExtra("url_extra", item.link)
                                    })
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })

                    linearLayoutNews.addView(view)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun openSelectRegion() {
        startActivityForResult(
            Intent(this@MainActivity, SelectRegionActivity::class.java),
            REQUEST_SELECT_FILTER
        )
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        isSelectingFilter = true
    }

    /**
     * Inflates the toolbar menu and keeps the badge TextView from the custom action view, so the
     * unread count can be shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.actions_main, menu)
        val menuItem = menu.findItem(R.id.action_badge)

        val actionView = menuItem.actionView
        // textCartItemCount stays null until this runs, which is why loadNotificationCount is
        // called again here: an onResume before the menu exists shows no count.
        textCartItemCount = actionView!!.findViewById<View>(R.id.textViewNotificationBadge) as TextView
        loadNotificationCount()


        // A custom action view does not pass clicks to the menu item by itself, so the click is
        // forwarded to onOptionsItemSelected by hand.
        actionView.setOnClickListener { onOptionsItemSelected(menuItem) }
        return true
    }


    /**
     * Shows the unread count on the badge. Zero or less hides it, 1 to 99 shows the number, and
     * anything above shows "+99"; for example, 150 becomes "+99" and 42 becomes "42".
     */
    private fun setupBadge(countBadge: Int) {
        if (countBadge <= 0) {
            if (textCartItemCount != null) {
                textCartItemCount?.visibility = View.GONE
            }
        } else {
            if (textCartItemCount != null) {
                if (countBadge > 99) {
                    textCartItemCount?.text = "+99"
                } else {
                    textCartItemCount?.text = countBadge.toString()
                }
                textCartItemCount?.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Handles the two toolbar actions: QR scanning after a camera permission check, and opening
     * the notification list. Other items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_qrCode -> {
                try {
                    // The scanner starts only after the camera grant; a denial does nothing.
                    Permissions.check(this, Manifest.permission.CAMERA, null, object :
                        PermissionHandler() {
                        override fun onGranted() {
                            callQrConde()
                        }

                        override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {
                        }

                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                true
            }
            R.id.action_badge -> {
                startActivity(Intent(this, NotificationListActivity::class.java))
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                true
            }
            else ->
                super.onOptionsItemSelected(item)
        }
    }

    /**
     * Opens the scanner for a result, which onActivityResult reads back under REQUEST_QRCODE.
     */
    private fun callQrConde() {
        startActivityForResult(Intent(this, SimpleScannerActivity::class.java), REQUEST_QRCODE)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    /**
     * Shows the drawer items for the login state in mUserData: saved searches, saved ads, my ads,
     * account and logout for a user, and only login otherwise.
     */
    private fun showHideMenuOptions() {
        try {
            val nav_Menu: Menu = mNavigationView.menu

            val nav_Title = nav_Menu.findItem(R.id.itemMenuTitle)

            // The greeting title is set only for a stored user; when that user has no user object,
            // the greeting gets an empty name.
            if (nav_Title != null && mUserData != null) {
                var userName = ""
                if (mUserData?.user != null) {
                    userName = mUserData?.user?.name!!
                }
                nav_Title.title = getString(R.string.menu_title_hello_user, userName)
            }

            val nav_SavedSearches = nav_Menu.findItem(R.id.nav_saved_searches)
            val nav_SavedAds = nav_Menu.findItem(R.id.nav_saved_ads)
            val nav_MyAds = nav_Menu.findItem(R.id.nav_my_ads)
            val nav_Account = nav_Menu.findItem(R.id.nav_account)
            val nav_Login = nav_Menu.findItem(R.id.nav_login)
            val nav_Logout = nav_Menu.findItem(R.id.nav_logout)

            // Safe calls skip any item id the menu does not contain.
            nav_SavedSearches?.isVisible = mUserData != null
            nav_SavedAds?.isVisible = mUserData != null
            nav_MyAds?.isVisible = mUserData != null
            nav_Account?.isVisible = mUserData != null
            nav_Logout?.isVisible = mUserData != null
            nav_Login?.isVisible = mUserData == null
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Each drawer entry opens its screen and logs an analytics event. The drawer is closed
     * afterwards, and true is returned, whichever item was picked.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_search -> {
                FirebaseAnalyticsUtils.logSelectContentMenuNavSearchButton(baseContext)
            }
            R.id.nav_saved_searches -> {
                startActivity(Intent(this, SavedSearchActivity::class.java))
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                FirebaseAnalyticsUtils.logSelectContentMenuNavSavedSearchesButton(baseContext)
            }
            R.id.nav_latest_searches -> {
                startActivity(Intent(this, SearchHistoryActivity::class.java))
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                FirebaseAnalyticsUtils.logSelectContentMenuNavLatestButton(baseContext)
            }
            R.id.nav_saved_ads -> {
                startActivity(Intent(this, FavoriteListActivity::class.java))
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                FirebaseAnalyticsUtils.logSelectContentMenuNavAdsSavedButton(baseContext)
            }
            R.id.nav_magazine -> {
                callMagazine()
            }
            R.id.nav_account -> {
                startActivity(Intent(this, AccountActivity::class.java))
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                FirebaseAnalyticsUtils.logSelectContentMenuNavAccountButton(baseContext)
            }
            // Messages and announce send a logged-out user to LoginActivity instead of the target
            // screen.
            R.id.nav_messages -> {
                if (mUserData != null) {
                    startActivity(Intent(this, ChatRoomListActivity::class.java))
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                    FirebaseAnalyticsUtils.logSelectContentMenuNavMessagesButton(baseContext)
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                    FirebaseAnalyticsUtils.logSelectContentNavScreenLogoutButton(baseContext)
                }
            }
            R.id.nav_my_ads -> {
                callPermissionsWrite(false)
            }
            // For a logged-in user, the phone number is read fresh from LocalUserDao. When it is
            // not valid, the user must edit it first in a bottom sheet, whose callback continues
            // to the plan screen.
            R.id.nav_announce -> {
                if (mUserData != null) {
                    val user = LocalUserDao.getUser(this)
                    // toString() on a null phone gives the text "null", which is then passed to
                    // Util.isValidPhone.
                    if (!Util.isValidPhone(user?.user?.phone.toString())) {
                        val superBottomSheetUser = UpdateUserBottomSheet()
                        val sheetUser =
                            superBottomSheetUser.newInstance(
                                getString(R.string.msg_botton_sheet_user_title_edit),
                                true,
                                object : SuperBottomSheetUser.CallBack {
                                    override fun callBack() {
                                        callPermissionsWrite(true)
                                    }
                                })
                        sheetUser.show(
                            supportFragmentManager,
                            UpdateUserBottomSheet.FRAGMENT_KEY
                        )
                    } else {
                        callPermissionsWrite(true)
                    }
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                    FirebaseAnalyticsUtils.logSelectContentNavScreenLogoutButton(baseContext)
                }
            }
            R.id.nav_logout -> {
                App.logout(this@MainActivity)
                FirebaseAnalyticsUtils.logSelectContentMenuNavLogoutButton(baseContext)
            }
            R.id.nav_login -> {
                startActivity(Intent(this, LoginActivity::class.java))
                FirebaseAnalyticsUtils.logSelectContentNavScreenLogoutButton(baseContext)
            }
        }
        // Runs after every branch, so the drawer closes even for items that only log an event.
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    private fun callMagazine() {
        startActivity(Intent(this@MainActivity, MagazineActivity::class.java))
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        FirebaseAnalyticsUtils.logSelectContentMenuNavMagazineButton(baseContext)
    }

    /**
     * Asks for storage read and write before opening the plan screen (gotoPlan true) or the user's
     * ad list (false); a denial shows an error toast.
     */
    private fun callPermissionsWrite(gotoPlan: Boolean) {
        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        Permissions.check(this, permissions, null, null, object : PermissionHandler() {
            override fun onGranted() {
                if (gotoPlan) {
                    goToPlan()
                } else {
                    goToMyAds()
                }
            }

            override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {
                Util.showShortToastMessage(
                    this@MainActivity,
                    getString(R.string.msg_error_complete_request)
                )
            }
        })
    }

    private fun goToMyAds() {
        startActivity(Intent(this, MyAdsListActivity::class.java))
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        FirebaseAnalyticsUtils.logSelectContentMenuNavMyAdsButton(baseContext)
    }

    private fun goToPlan() {
        startActivity(Intent(this, PlainActivity::class.java))
        FirebaseAnalyticsUtils.logSelectContentMenuNavAnnounceButton(baseContext)
    }

    /**
     * Back first closes an open drawer. Otherwise, it asks for confirmation before leaving the
     * app.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_close_app))
                .setMessage(getString(R.string.dialog_confirm_close_app))
                .setPositiveButton(getString(R.string.btn_yes),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            finish()
                            // finishAffinity also finishes the activities below this one in the
                            // task that share its affinity, so confirming closes the app's whole
                            // stack, not just this screen.
                            ActivityCompat.finishAffinity(this@MainActivity)
                        }
                    })
                .setNegativeButton(getString(R.string.btn_no), null)
                .show()
        }
    }

    /**
     * Fetches autocomplete terms for the typed text and replaces the search box suggestions with
     * them. Errors are silently ignored, so the previous suggestions stay.
     */
    private fun getTermsAutocompleteWS(searchText: String) {
        try {
            VehicleWebClient().getSearchVehicleAutocomplete(this, searchText,
                object :
                    ICallbackRequest<DataResponseAutocomplete> {
                    override fun onSuccess(response: DataResponseAutocomplete) {
                        // notifyDataSetChanged makes the adapter refresh its drop-down with the
                        // new term list.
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
     * Handles a finished voice query: it resets the listening UI, then puts the resolved query
     * into the search box and runs search(). The remaining lines only log the status, intent and
     * parameters.
     */
    override fun onResult(response: AIResponse) {
        try {
            // All view work is wrapped in runOnUiThread, so the listener can be called from any
            // thread without touching views off the main thread.
            mActivity.runOnUiThread {
                Log.d(TAG, "onResult")
                isLoadingAI = false
                updateUI()
                Log.d(TAG, "Query:" + gson.toJson(response))

                Log.i(TAG, "Received success response")
                // this is example how to get different parts of result object
                val status = response.status
                Log.i(TAG, "Status code: " + status.code!!)
                Log.i(TAG, "Status type: ${status.errorType}")
                val result = response.result
                Log.i(TAG, "Resolved query: ${result.resolvedQuery}")
                // setText also fires the debounce watcher, so an autocomplete request for the same
                // text is scheduled while search() already opens the results.
                autoCompleteTextView.setText(result.resolvedQuery)
                search()

                val metadata = result.metadata
                if (metadata != null) {
                    Log.i(TAG, "Intent id: ${metadata.intentId}")
                    Log.i(TAG, "Intent name: ${metadata.intentName}")
                }

                val parameters = result.parameters
                if (parameters != null && !parameters.isEmpty()) {
                    Log.i(TAG, "Parameters: ")
                    for ((key, value) in parameters) {
                        Log.i(TAG, String.format("%s: %s", key, value.toString()))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On a recognition error, the state is only reset so that the mic button is shown again; no
     * message is shown to the user.
     */
    override fun onError(error: AIError) {
        try {
            Log.d(TAG, "onError:" + gson.toJson(error))
            mActivity.runOnUiThread {
                isLoadingAI = false
                updateUI()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The other AIListener callbacks take no action here; the listening animation is driven only
     * by isLoadingAI through updateUI.
     */
    override fun onAudioLevel(level: Float) {
    }

    override fun onListeningStarted() {
    }

    override fun onListeningCanceled() {
    }

    override fun onListeningFinished() {
    }
}
