/*
 * Shows the detail screen for one vehicle ad and lets the user favorite it, share it, contact the
 * seller or report a problem. The vehicle comes either as a serialized object in the launching
 * intent or as an id, which is fetched from the web service. Both paths end in loadData, which
 * fills every bound view and wires the remaining click handlers. onCreate must bind all lateinit
 * views before loadData runs, because loadData and its helpers write to them. mVehicle and
 * mUserData are shared state read by every handler, and the pager adapter reads the photo fields
 * that loadPhotoSlider sets just before attaching it.
 */
package br.com.melmera.socarrao.vehicle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.SplashActivity
import br.com.melmera.socarrao.SuperActivityButtons
import br.com.melmera.socarrao.calculateFinancing.CalculateActivity
import br.com.melmera.socarrao.dao.LocalFavoriteDao
import br.com.melmera.socarrao.dao.LocalNotificationDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.Notification
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.entity.response.DataResponseFavorite
import br.com.melmera.socarrao.leads.CampaignLeadActivity
import br.com.melmera.socarrao.rest.webservice.FavoriteWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.VehicleWebClient
import br.com.melmera.socarrao.support.CreateTicketActivity
import br.com.melmera.socarrao.user.LoginActivity
import br.com.melmera.socarrao.utils.AnalyticsUtil
import br.com.melmera.socarrao.utils.FirebaseAnalyticsUtils
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.picasso.Picasso
import java.util.ArrayList

/**
 * The back, share and contact views use this class's onClick. The four action buttons use the
 * listener built by onClickActionsButtons. The accordion headers and the favorite, warning and
 * problem views get anonymous listeners inside the load helpers.
 */
class VehicleViewActivity : SuperActivityButtons(),
    View.OnClickListener {

    /**
     * Request code passed to startActivityForResult by the favorite button when no user is logged
     * in. onActivityResult matches it and reloads mUserData.
     */
    private val REQUEST_LOGIN = 2
    /**
     * True only when the intent carried an advertisementId extra. onBackPressed then starts
     * SplashActivity before finishing.
     */
    private var isFromPush = false
    /**
     * Stays null until it is read from the intent or replaced by the web response. Most methods
     * dereference it with !!, so they may only run after one of those has happened.
     */
    var mVehicle: Vehicle? = null
    var mUserData: UserData? = null
    /**
     * Zero means no id was given. Any positive value makes onCreate fetch the vehicle, even when
     * an object was also passed, and the fetched vehicle then replaces that object.
     */
    var mVehicleId = 0
    val TAG: String = this::class.java.simpleName

    lateinit var progressBarHorizontal: ProgressBar
    lateinit var mViewPager: ViewPager
    /**
     * Copy of the vehicle's photo names, filled by loadPhotoSlider. CustomPagerAdapter reads it
     * for its count and for each page.
     */
    lateinit var mPhotoNameArray: ArrayList<String>
    /**
     * Base URL prepended to each photo name. It is set by loadPhotoSlider before the adapter is
     * created.
     */
    lateinit var mPhotoUrlBase: String
    lateinit var imageViewPhoto: ImageView
    lateinit var imageViewBack: ImageView
    lateinit var imageViewShare: ImageView
    lateinit var textViewPhotosCount: TextView
    lateinit var textViewModel: TextView
    lateinit var textViewBrand: TextView
    lateinit var textViewPrice: TextView
    lateinit var textViewInstallment: TextView
    lateinit var textViewYear: TextView
    lateinit var textViewGear: TextView
    lateinit var textViewKm: TextView
    lateinit var textViewFuel: TextView
    lateinit var relativeLayoutImageSlider: RelativeLayout
    lateinit var imgBlack: ImageView
    lateinit var imgCampaign: ImageView
    lateinit var linearLayoutFinancing: LinearLayout
    lateinit var textViewFinaciamento: TextView

    lateinit var relativeLayoutAccessories: RelativeLayout
    lateinit var imageViewIndicatorAccessory: ImageView
    lateinit var linearLayoutAccessories: LinearLayout
    lateinit var relativeLayoutNote: RelativeLayout
    lateinit var imageViewIndicatorNote: ImageView
    lateinit var linearLayoutNote: LinearLayout
    lateinit var textViewNote: TextView
    lateinit var relativeLayoutContact: RelativeLayout
    lateinit var imageViewIndicatorContact: ImageView
    lateinit var linearLayoutContact: LinearLayout
    lateinit var textViewReseller: TextView
    lateinit var textViewResellerName: TextView
    lateinit var imageViewResellerLogo: ImageView
    lateinit var textViewResellerShowStock: TextView

    lateinit var buttonFavorite: LinearLayout
    lateinit var textViewAvoidCheat: TextView
    lateinit var textViewProblem: TextView
    lateinit var buttonMessage: Button
    lateinit var buttonPhone: Button
    lateinit var buttonWhatsApp: ImageButton
    lateinit var buttonChat: Button

    /**
     * Extra keys this screen reads. They are also reused when forwarding mVehicle to
     * CalculateActivity and CampaignLeadActivity.
     */
    companion object {
        const val EXTRA_VEHICLE_OBJ = "extraVehicleObj"
        const val EXTRA_VEHICLE_ID = "extraVehicleId"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_view)

        try {
            val intent = intent
            // Extras are read in a fixed order, so a later one wins. For example, an intent with
            // EXTRA_VEHICLE_ID 10 and advertisementId "25" ends with mVehicleId 25 and isFromPush
            // true.
            if (intent.extras != null){
                if (getIntent().hasExtra(EXTRA_VEHICLE_ID)) {
                    mVehicleId = getIntent().getIntExtra(EXTRA_VEHICLE_ID, 0)
                }
                if (getIntent().hasExtra(EXTRA_VEHICLE_OBJ)){
                    mVehicle = getIntent().getSerializableExtra(EXTRA_VEHICLE_OBJ) as Vehicle
                }
                if (intent.hasExtra("advertisementId")) {
                    var advertisementId = intent.getStringExtra("advertisementId")
                    // toInt throws on a null or non-numeric string. The outer catch then shows the
                    // error toast and finishes the screen.
                    mVehicleId = advertisementId!!.toInt()
                    isFromPush = true
                    Log.d(TAG, "EXTRA_PUSH_NOTIFICATION_ADVERTISEMENT_ID : " + mVehicleId)
                }
                // The "id" extra is a notification id. It is stored locally as Notification(id,
                // 1), and any failure here is only logged so the screen still opens.
                if (intent.hasExtra("id")) {
                    try {
                        var id = intent.getStringExtra("id")
                        if (!id.isNullOrEmpty()){
                            Log.d(TAG, "EXTRA_PUSH_NOTIFICATION_ID : " + id)
                            LocalNotificationDao.addNotification(this, Notification(id.toInt(), 1))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
            }

            // Neither a vehicle object nor a positive id arrived, so there is nothing to show.
            // Returning skips view binding, because loadData would fail on the missing views and
            // data.
            if(mVehicle == null && mVehicleId <= 0){
                Util.showShortToastMessage(this@VehicleViewActivity, getString(R.string.vehicle_view_no_vehicle))
                onBackPressed()
                return
            }

            // The user is read once here and re-read only after a successful login result.
            mUserData = LocalUserDao.getUser(this)

            progressBarHorizontal = findViewById(R.id.progressBarHorizontal)
            imgCampaign = findViewById(R.id.imgCampaign)
            imageViewBack = findViewById(R.id.imageViewBack)
            imageViewShare = findViewById(R.id.imageViewShare)
            textViewPhotosCount = findViewById(R.id.textViewPhotosCount)
            textViewModel = findViewById(R.id.textViewModel)
            // Several field names differ from their layout ids (brand uses textViewDescription,
            // year uses textViewStret). What counts is which view each field writes into.
            textViewBrand = findViewById(R.id.textViewDescription)
            textViewPrice = findViewById(R.id.textViewPrice)
            textViewInstallment = findViewById(R.id.textViewInstallment)
            textViewYear = findViewById(R.id.textViewStret)
            textViewGear = findViewById(R.id.textViewGear)
            textViewKm = findViewById(R.id.textViewKm)
            textViewFuel = findViewById(R.id.textViewFuel)
            relativeLayoutImageSlider = findViewById(R.id.relativeLayoutImageSlider)
            imgBlack = findViewById(R.id.imgBlack)
            linearLayoutFinancing = findViewById(R.id.linearLayoutFinancing)
            linearLayoutFinancing.setOnClickListener(object: View.OnClickListener{
                override fun onClick(p0: View?) {
                    callFinancing()
                }
            })
            textViewFinaciamento = findViewById(R.id.textViewFinaciamento)
            relativeLayoutAccessories = findViewById(R.id.relativeLayoutAccessories)
            imageViewIndicatorAccessory = findViewById(R.id.imageViewIndicatorAccessory)
            linearLayoutAccessories = findViewById(R.id.linearLayoutAccessories)
            relativeLayoutNote = findViewById(R.id.relativeLayoutNote)
            imageViewIndicatorNote = findViewById(R.id.imageViewIndicatorNote)
            linearLayoutNote = findViewById(R.id.linearLayoutNote)
            textViewNote = findViewById(R.id.textViewNote)
            relativeLayoutContact = findViewById(R.id.relativeLayoutContact)
            imageViewIndicatorContact = findViewById(R.id.imageViewIndicatorContact)
            linearLayoutContact = findViewById(R.id.linearLayoutContact)
            textViewReseller = findViewById(R.id.textViewReseller)
            textViewResellerName = findViewById(R.id.textViewResellerName)
            imageViewResellerLogo = findViewById(R.id.imageViewResellerLogo)
            buttonFavorite = findViewById(R.id.buttonFavorite)
            textViewResellerShowStock = findViewById(R.id.textViewResellerShowStock)
            textViewAvoidCheat = findViewById(R.id.textViewAvoidCheat)
            textViewProblem = findViewById(R.id.textViewProblem)

            buttonWhatsApp = findViewById(R.id.buttonWhatsApp)
            buttonPhone = findViewById(R.id.buttonPhone)
            buttonMessage = findViewById(R.id.buttonMessage)
            buttonChat = findViewById(R.id.buttonChat)
            // Each button gets its own listener instance from onClickActionsButtons. Each instance
            // dispatches by comparing the clicked view's id.
            buttonWhatsApp.setOnClickListener(onClickActionsButtons())
            buttonPhone.setOnClickListener(onClickActionsButtons())
            buttonMessage.setOnClickListener(onClickActionsButtons())
            buttonChat.setOnClickListener(onClickActionsButtons())

            imageViewShare.visibility = View.VISIBLE

            imageViewBack.setOnClickListener(this@VehicleViewActivity)
            imageViewShare.setOnClickListener(this@VehicleViewActivity)
            linearLayoutContact.setOnClickListener(this@VehicleViewActivity)
            imgCampaign.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    startActivity(Intent(this@VehicleViewActivity, CampaignLeadActivity::class.java)
                        .putExtra(EXTRA_VEHICLE_OBJ, mVehicle)
                    )
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                }
            })


            // A positive id always goes through the network fetch, which hides the progress bar
            // and calls loadData on success. Otherwise the passed object is shown at once.
            if (mVehicleId > 0){
                getVehicleByIdWS()
            } else {
                progressBarHorizontal.visibility = View.GONE
                loadData()
            }

        } catch (e: Exception){
            // Any failure while reading extras or binding views ends with an error toast and
            // finish.
            e.printStackTrace()
            Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
            finish()
        }
    }

    /**
     * Forwards the current vehicle, which is null only if loadData never received one, to the
     * financing calculator.
     */
    private fun callFinancing() {
        val intent = Intent(this, CalculateActivity::class.java)
        intent.putExtra(EXTRA_VEHICLE_OBJ,mVehicle)
        startActivity(intent)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    /**
     * Each call dereferences mVehicle with !!. Because this runs first inside loadData's try, a
     * null vehicle aborts the rest of loadData there.
     */
    private fun loadButtonsDefault() {
        displayControll(ButtonType.WHATSAPP, buttonWhatsApp, mVehicle!!)
        displayControll(ButtonType.PHONE, buttonPhone, mVehicle!!)
        displayControll(ButtonType.MESSAGE, buttonMessage, mVehicle!!)
        displayControll(ButtonType.CHAT, buttonChat, mVehicle!!)
    }

    /**
     * A new listener is built on each call. Exactly one id comparison matches, and pressButton
     * receives the vehicle plus mUserData, which may be null.
     */
    private fun onClickActionsButtons(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View) {
                if (v.id == buttonWhatsApp.id){
                    pressButton(ButtonType.WHATSAPP, mVehicle!!, mUserData)
                }
                if (v.id == buttonChat.id){
                    pressButton(ButtonType.CHAT, mVehicle!!, mUserData)
                }
                if (v.id == buttonMessage.id){
                    pressButton(ButtonType.MESSAGE, mVehicle!!, mUserData)
                }
                if (v.id == buttonPhone.id){
                    pressButton(ButtonType.PHONE, mVehicle!!, mUserData)
                }
            }
        }
    }

    /**
     * when compares the clicked view against each bound view by equality, so clicks from other
     * views fall through and do nothing.
     */
    override fun onClick(v: View?) {
        when(v){
            imageViewBack -> {
                onBackPressed()
            }
            imageViewShare -> {
                // The share text is a fixed listing path with the vehicle id appended. Nothing
                // happens while mVehicle is null.
                if(mVehicle != null) {
                    Util.shareWith(
                        this,
                        "http://www.carsite.example/veiculos/detalhes/" + mVehicle?.vehicleId
                    )
                }
            }
            linearLayoutContact -> {
                // Ads with vehiclePrivate 1 ignore this click. Other ads open the search results
                // filtered by reseller id and send a lead statistic of type 1.
                if (mVehicle != null && mVehicle?.vehiclePrivate == 1){
                   return
                }
                startActivity(Intent(this, SearchVehiclesResultActivity::class.java).putExtra(
                    "extraResellerId", mVehicle?.resellerId))
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)

                AnalyticsUtil.sendStatisticLead(this, 1, mVehicle?.resellerId!!, mVehicle?.vehicleId!!)
            }
        }
    }

    /**
     * The whole fill runs in one try. An exception at any step leaves every later step undone,
     * such as the favorite handler or the photo slider, and is reported to Crashlytics.
     */
    private fun loadData() {
        try {
            loadButtonsDefault()

            // The count is 0 whenever the photo URL base is null, even if names exist. For
            // example, a null base with 5 names shows the plural text for 0.
            var photoList = if(mVehicle?.vehiclePhotoUrl != null) mVehicle?.vehiclePhotoList else null
            var photoCount =  if(photoList != null && photoList.size > 0) photoList.size else 0


            // && binds tighter than ||, so the badge stays if (blackfriday 1 and spotlightBf > 0)
            // or (hotsiteFolder "SuperDestaque" and spotlightHs > 0). Short-circuiting means each
            // !! is evaluated only when its flag already matched. For example, blackfriday 0 with
            // SuperDestaque and spotlightHs 3 keeps the badge.
            if (mVehicle?.blackfriday == 1 && mVehicle?.spotlightBf!! > 0
                || mVehicle?.hotsiteFolder == "SuperDestaque" && mVehicle?.spotlightHs!! > 0){
                // highlighted vehicle: the badge stays visible
            }else{
                imgBlack.visibility = View.GONE
            }

            // The financing row appears only for a cash price (avista) on a reseller ad. Its text
            // is " Ou ", the formatted input price, then " + ".
            if(mVehicle?.typePriceId == Vehicle.TypePrice.avista.value && mVehicle?.vehiclePrivate == Vehicle.VehiclePrivate.isRevendedora.value) {
                linearLayoutFinancing.visibility = View.VISIBLE
                textViewFinaciamento.text = " Ou " + Util.formatMoneyFromString(mVehicle?.vehiclePriceInput.toString()) + " + "
            }else{
                linearLayoutFinancing.visibility = View.GONE
            }

            if(mVehicle?.campaign == 1){
                imgCampaign.visibility = View.VISIBLE
            }else{
                imgCampaign.visibility = View.GONE
            }

            textViewPhotosCount.text = """${resources.getQuantityString(R.plurals.search_result_label_photos, photoCount, photoCount)}"""
            textViewModel.text = mVehicle?.vehicleModel
            textViewBrand.text = mVehicle?.vehicleBrand
            textViewPrice.text = Util.formatMoneyFromString(mVehicle?.vehiclePriceToShow().toString())

            // For installment prices, a positive installmentPayment is inserted with a leading
            // space (48 becomes " 48"). Zero or less inserts an empty string into the format.
            if(mVehicle?.typePriceId == Vehicle.TypePrice.parcelado.value){
                textViewInstallment.text = getString(R.string.vehicle_view_installment_value,
                    if(mVehicle?.installmentPayment!! > 0)" ${mVehicle?.installmentPayment}" else "")
                textViewInstallment.visibility = View.VISIBLE
            }else{
                textViewInstallment.visibility = View.GONE
            }

            // Shows fabrication and model years joined by a slash, for example 2019/2020.
            textViewYear.text = """${mVehicle?.vehicleYearFabrication}/${mVehicle?.vehicleYearModel}"""
            var gear = if(!Util.isNullOrEmpty(mVehicle?.gear)) mVehicle?.gear else "-"
            textViewGear.text = gear
            textViewKm.text = """${Util.formatThousand(mVehicle?.vehicleKm)}km"""
            textViewFuel.text = mVehicle?.vehicleFuel

            loadAccessories()
            loadObservation()
            loadContact()

            // Favorite state comes from the local store, not the server.
            // updateLayoutFavoriteButton then paints the matching icon and text.
            mVehicle?.isFavorite = LocalFavoriteDao.containsFavorite(this, mVehicle?.vehicleId!!)
            updateLayoutFavoriteButton()
            buttonFavorite.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // With no user, or a user id of 0 or less, the login screen opens for a result
                    // instead. The favorite action is not retried afterwards, so the user must tap
                    // again.
                    if (mUserData?.user == null || mUserData?.user?.id!! <= 0){
                        val intent = Intent(this@VehicleViewActivity, LoginActivity::class.java)
                        intent.putExtra("extraIsCloseLogin", true)
                        startActivityForResult(intent, REQUEST_LOGIN)
                        return
                    }

                    // Decides by the current flag. The flag flips only inside the success
                    // callback, so a failed request leaves the button as it was.
                    if (mVehicle?.isFavorite!!){
                        // remove favorite
                        postRemoveFavoriteWS()
                    } else {
                        // add favorite
                        postAddFavoriteWS()
                    }
                }
            })

            textViewAvoidCheat.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    Util.openExternalLink(this@VehicleViewActivity, "", "https://v1.carsite.example/como-evitar-golpes")
                }
            })

            textViewProblem.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Reporting needs only a non-null saved user object, while favoriting also
                    // needs a positive user id.
                    if (mUserData != null){
                        val intent = Intent(this@VehicleViewActivity, CreateTicketActivity::class.java)
                        startActivity(intent)
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                    } else {
                        val intent = Intent(this@VehicleViewActivity, LoginActivity::class.java)
                        startActivity(intent)
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                        FirebaseAnalyticsUtils.logSelectContentNavScreenLogoutButton(baseContext)
                    }
                }
            })

            // These visibility settings run after loadButtonsDefault, so any visibility it set for
            // the WhatsApp and phone buttons is replaced here.
            if(mVehicle?.userWhatsapp.isNullOrEmpty()){
                buttonWhatsApp.visibility = View.GONE
            }else{
                buttonWhatsApp.visibility = View.VISIBLE
            }

            if (mVehicle?.vehiclePhoneList.isNullOrEmpty()){
                buttonPhone.visibility = View.GONE
            }else{
                buttonPhone.visibility = View.VISIBLE
            }

            // Chat and message are exclusive: chat shows only when resellerInfo exists and hasChat
            // is true, otherwise message shows.
            if (mVehicle?.resellerInfo != null && mVehicle?.resellerInfo?.hasChat!!){
                buttonChat.visibility = View.VISIBLE
                buttonMessage.visibility = View.GONE
            }else{
                buttonChat.visibility = View.GONE
                buttonMessage.visibility = View.VISIBLE
            }

            // Runs last, so any exception earlier in loadData leaves the slider empty.
            loadPhotoSlider()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * A null photo list or URL base throws at its !!, and the exception is caught here. The pager
     * gets an adapter only when the base is non-empty and at least one name exists, otherwise
     * mViewPager stays unbound.
     */
    private fun loadPhotoSlider(){
        try {
            var photoArray = mVehicle?.vehiclePhotoList!!
            mPhotoNameArray = ArrayList(photoArray)

            mPhotoUrlBase = mVehicle?.vehiclePhotoUrl!!
            if (!Util.isNullOrEmpty(mPhotoUrlBase)) {
                if (mPhotoNameArray.isNotEmpty()) {
                    mViewPager = findViewById(R.id.viewPager)
                    mViewPager.adapter = CustomPagerAdapter(this@VehicleViewActivity)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Looks the two views up on every call and repaints both. It is called after the initial local
     * check and after each successful add or remove.
     */
    private fun updateLayoutFavoriteButton(){
        try {
            val imageviewBtnFavorite = findViewById<ImageView>(R.id.imageViewBtnFavorite)
            val textViewBtnFavorite = findViewById<TextView>(R.id.textViewBtnFavorite)
            if(mVehicle?.isFavorite!!) {
                mVehicle?.isFavorite = true
                imageviewBtnFavorite.setImageResource(R.drawable.ic_svg_favorite_active)
                textViewBtnFavorite.text = getString(R.string.label_saved_ad)
                textViewBtnFavorite.setTextColor(ContextCompat.getColor(this, R.color.redStrong))
            }else{
                mVehicle?.isFavorite = false
                imageviewBtnFavorite.setImageResource(R.drawable.ic_svg_favorite_outline)
                textViewBtnFavorite.text = getString(R.string.btn_save_ad)
                textViewBtnFavorite.setTextColor(ContextCompat.getColor(this, R.color.black_808080))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * The accessory list starts collapsed. Tapping the header toggles it and flips the chevron
     * between down and up.
     */
    private fun loadAccessories(){
        linearLayoutAccessories.visibility = View.GONE
        relativeLayoutAccessories.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (linearLayoutAccessories.visibility == View.VISIBLE){
                    linearLayoutAccessories.visibility = View.GONE
                    imageViewIndicatorAccessory.setImageDrawable(ContextCompat.getDrawable(this@VehicleViewActivity, R.drawable.ic_chevron_down))
                }else{
                    linearLayoutAccessories.visibility = View.VISIBLE
                    imageViewIndicatorAccessory.setImageDrawable(ContextCompat.getDrawable(this@VehicleViewActivity, R.drawable.ic_chevron_up))
                }
            }
        })

        // With no accessories, the method returns before clearing, so the container keeps whatever
        // the layout holds.
        if (mVehicle?.vehicleAccessoryList == null || mVehicle?.vehicleAccessoryList?.isEmpty()!!) {
            return;
        }
        linearLayoutAccessories.removeAllViews()
        // two accessories per row
        for (i in 0 until mVehicle?.vehicleAccessoryList!!.size step 2) {
            var itemA = mVehicle?.vehicleAccessoryList!![i]
            var itemB = if (i < (mVehicle?.vehicleAccessoryList!!.size - 1)) {
                mVehicle?.vehicleAccessoryList!![i + 1]
            } else {
                ""
            }

            // Inflating with a null parent means the row's layout params come from addView, not
            // from the row XML's root attributes.
            val viewItem = layoutInflater.inflate(R.layout.list_item_accessory, null)
            val textViewItemA = viewItem.findViewById<TextView>(R.id.textViewItemA)
            val textViewItemB = viewItem.findViewById<TextView>(R.id.textViewItemB)

            textViewItemA.text = itemA
            textViewItemB.text = itemB

            linearLayoutAccessories.addView(viewItem)
        }
    }

    /**
     * The note section also starts collapsed. Text is written only when the note is non-empty,
     * otherwise textViewNote keeps its layout text.
     */
    private fun loadObservation(){
        linearLayoutNote.visibility = View.GONE
        relativeLayoutNote.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (linearLayoutNote.visibility == View.VISIBLE){
                    linearLayoutNote.visibility = View.GONE
                    imageViewIndicatorNote.setImageDrawable(ContextCompat.getDrawable(this@VehicleViewActivity, R.drawable.ic_chevron_down))
                }else{
                    linearLayoutNote.visibility = View.VISIBLE
                    imageViewIndicatorNote.setImageDrawable(ContextCompat.getDrawable(this@VehicleViewActivity, R.drawable.ic_chevron_up))
                }
            }
        })

        if (!Util.isNullOrEmpty(mVehicle?.vehicleNote)) {
            textViewNote.text = mVehicle?.vehicleNote
        }
    }

    /**
     * The contact section starts collapsed. Its body, linearLayoutContact, is also the view
     * onClick uses to open the reseller's stock.
     */
    private fun loadContact(){
        linearLayoutContact.visibility = View.GONE
        relativeLayoutContact.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (linearLayoutContact.visibility == View.VISIBLE){
                    linearLayoutContact.visibility = View.GONE
                    imageViewIndicatorContact.setImageDrawable(ContextCompat.getDrawable(this@VehicleViewActivity, R.drawable.ic_chevron_down))
                }else{
                    linearLayoutContact.visibility = View.VISIBLE
                    imageViewIndicatorContact.setImageDrawable(ContextCompat.getDrawable(this@VehicleViewActivity, R.drawable.ic_chevron_up))
                }
            }
        })

        var contactName = mVehicle?.vehicleReseller

        // Private sellers show only the first name from Util.getFirstName, with no logo and no
        // stock link. Resellers get a logo loaded from the logo base URL joined to the logo file
        // name, with a placeholder on error.
        if (mVehicle?.vehiclePrivate == 1){
            textViewReseller.text = getString(R.string.vehicle_view_advertising_by_private)
            imageViewResellerLogo.visibility = View.GONE

            textViewResellerShowStock.visibility = View.GONE

            contactName = Util.getFirstName(contactName)
        } else {
            textViewReseller.text = getString(R.string.vehicle_view_advertising_by_reseller)
            val requestCreator = Picasso.get().load(mVehicle?.vehicleImageLogoUrl + mVehicle?.vehicleImageLogo)
                .error(R.drawable.no_image_default)
            requestCreator.into(imageViewResellerLogo)
        }

        textViewResellerName.text = contactName
    }

    /**
     * Used both by the back arrow and by every error path. It closes with the reverse slide
     * animation, starting SplashActivity first when the screen was opened from a push.
     */
    override fun onBackPressed() {
        if (isFromPush){
            startActivity(Intent(this, SplashActivity::class.java))
        }
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Only a successful login result for REQUEST_LOGIN refreshes mUserData. Cancelled logins leave
     * it unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult - requestCode: " + requestCode + " - resultCode: " + resultCode)
        try {
            if(requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK){
                mUserData = LocalUserDao.getUser(this)
            }
        } catch (e: Exception){
            e.printStackTrace()
            Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
        }
    }

    /**
     * Shows the message, hides the progress bar and leaves the screen through onBackPressed.
     */
    private fun showError(msg: String){
        Util.showShortToastMessage(this@VehicleViewActivity, msg)
        progressBarHorizontal.visibility = View.GONE
        onBackPressed()
    }

    private fun getVehicleByIdWS(){
        // Without a connection a dialog is shown and loadData never runs, so the screen stays
        // bound but empty.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this@VehicleViewActivity, false, true)
            return
        }
        progressBarHorizontal.visibility = View.VISIBLE

        val callAdvertisementById = VehicleWebClient()
        callAdvertisementById.getVehicleById(this@VehicleViewActivity, mVehicleId, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(response: DataResponse) {
                // Only the first vehicle in the response is used. A null or empty list is treated
                // as a failed request.
                if(response.vehicleList != null && response.vehicleList!!.size > 0) {
                    mVehicle = response.vehicleList!![0]
                    progressBarHorizontal.visibility = View.GONE
                    loadData()
                } else {
                    showError(getString(R.string.msg_error_complete_request))
                }
            }
            override fun onError(message: String) {
                showError(message)
            }
        })
    }

    /**
     * Both ids are dereferenced with !!. The favorite click handler calls this only after
     * confirming the user id is positive. On success the UI flag, the button, a toast and the
     * local store are updated, in that order.
     */
    private fun postAddFavoriteWS(){
        val callback = FavoriteWebClient()
        callback.postAddFavorite(this@VehicleViewActivity, mVehicle?.vehicleId!!, mUserData?.user?.id!!, object : ICallbackRequest<DataResponseFavorite>{
            override fun onSuccess(response: DataResponseFavorite) {
                mVehicle?.isFavorite = true
                updateLayoutFavoriteButton()
                Util.showShortToastMessage(this@VehicleViewActivity, getString(R.string.favorite_msg_success_add))
                LocalFavoriteDao.addFavorite(this@VehicleViewActivity, mVehicle?.vehicleId!!)
            }

            override fun onError(message: String) {
                Util.showShortToastMessage(this@VehicleViewActivity, message)
            }
        })
    }

    /**
     * Mirrors postAddFavoriteWS: on success it clears the flag, repaints the button and removes
     * the id from the local store.
     */
    private fun postRemoveFavoriteWS(){
        val callback = FavoriteWebClient()
        callback.postRemoveFavorite(this@VehicleViewActivity, mVehicle!!.vehicleId, mUserData?.user?.id!!, object : ICallbackRequest<DataResponseFavorite>{
            override fun onSuccess(response: DataResponseFavorite) {
                mVehicle?.isFavorite = false
                updateLayoutFavoriteButton()
                Util.showShortToastMessage(this@VehicleViewActivity, getString(R.string.favorite_msg_success_remove))
                LocalFavoriteDao.removeFavorite(this@VehicleViewActivity, mVehicle?.vehicleId!!)
            }

            override fun onError(message: String) {
                Util.showShortToastMessage(this@VehicleViewActivity, message)
            }
        })
    }


    /**
     * Builds one page per photo name. It reads mPhotoNameArray and mPhotoUrlBase from the
     * activity, so it must only be attached after loadPhotoSlider has set both.
     */
    inner class CustomPagerAdapter(var mContext: Context) : PagerAdapter() {

        override fun getCount(): Int {
            return mPhotoNameArray.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page's root from slider_image_item is cast to LinearLayout. A page is matched
            // by identity with the object returned from instantiateItem.
            return view == `object` as LinearLayout
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView = layoutInflater.inflate(R.layout.slider_image_item,container,false)
            try {
                val imageViewPhoto = itemView.findViewById<View>(R.id.imageViewPhoto) as ImageView

                // Each stored name passes through Util.changeSizePhoto with "M" and "G" before
                // being appended to the base URL. Picasso fits the image to the view and shows a
                // placeholder on failure.
                val fileName = Util.changeSizePhoto(mPhotoNameArray[position], "M", "G")
                val photoUrl = mPhotoUrlBase + fileName

                Picasso.get().load(photoUrl)
                    .fit()
                    .error(R.drawable.no_vehicle_photo)
                    .into(imageViewPhoto)

                imageViewPhoto.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mViewPager.currentItem = position
                    }
                })

                // The page is added to the container only when everything above succeeded, but the
                // inflated view is returned either way.
                container.addView(itemView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as LinearLayout)
            (container as ViewPager).removeView(`object` as View)
        }

        /**
         * Returns null, so the pager restores no adapter-specific state.
         */
        override fun saveState(): Parcelable? {
            return null
        }
    }

}
