/*
 * Runs the second screen of a five-step flow for creating an advertisement, where the user picks
 * color, fuel, door, gear, seat, accessories, region and city. The draft lives in an
 * AdvertisementHolder that onResume reloads from LocalAdvertisementDao each time the screen comes
 * to the front. Each picker button opens a selection activity for a result. onActivityResult
 * copies the returned choice into the holder, saves it at once and relabels the button. Next runs
 * validateForm, saves, and opens step three with request code 99; if step three returns RESULT_OK,
 * this screen also finishes with RESULT_OK.
 */
package br.com.melmera.socarrao.advertisement

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.advertisement.selectoptions.SelectAccessoryListActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectCityActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectColorActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectDoorActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectFuelActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectGearActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectRegionActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectSeatActivity
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import br.com.melmera.socarrao.entity.Accessory
import br.com.melmera.socarrao.entity.City
import br.com.melmera.socarrao.entity.Color
import br.com.melmera.socarrao.entity.Door
import br.com.melmera.socarrao.entity.Fuel
import br.com.melmera.socarrao.entity.Gear
import br.com.melmera.socarrao.entity.Region
import br.com.melmera.socarrao.entity.Seat
import br.com.melmera.socarrao.entity.holder.AdvertisementHolder
import br.com.melmera.socarrao.utils.Util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.Serializable

/**
 * The activity is the one click listener for all eight picker buttons, and onClick tells them
 * apart by comparing view references.
 */
class CreateAdSetp2Activity : AppCompatActivity(), View.OnClickListener {
    private val TAG = javaClass.simpleName

    /**
     * Request codes given to startActivityForResult so onActivityResult can tell which picker
     * returned. They must stay distinct from each other and from 99, the code used for the
     * step-three screen.
     */
    private val PICK_REQUEST_SELECT_COLOR = 1
    private val PICK_REQUEST_SELECT_FUEL = 2
    private val PICK_REQUEST_SELECT_DOOR = 3
    private val PICK_REQUEST_SELECT_GEAR = 4
    private val PICK_REQUEST_SELECT_SEAT = 5
    private val PICK_REQUEST_SELECT_ACCESSORY = 6
    private val PICK_REQUEST_SELECT_REGION = 7
    private val PICK_REQUEST_SELECT_CITY = 8

    /**
     * Set to true when the holder's categoryId is 1 or 3, and recomputed in every onResume.
     * validateForm reads it to decide whether door, gear, seat and accessories are required; the
     * default of true applies only until the first onResume.
     */
    var isCarOrTruck: Boolean = true

    lateinit var toolbar: Toolbar
    lateinit var textViewStep: TextView
    lateinit var textViewPrevious: TextView
    lateinit var textViewNext: TextView
    lateinit var buttonColor: Button
    lateinit var buttonFuel: Button
    lateinit var buttonDoor: Button
    lateinit var buttonGear: Button
    lateinit var buttonSeat: Button
    lateinit var buttonAccessory: Button
    lateinit var buttonRegion: Button
    lateinit var buttonCity: Button

    /**
     * The working draft. It is lateinit and first assigned in onResume, so onClick, validateForm
     * and onActivityResult depend on onResume having run on this instance. Every change is written
     * back through saveFormOnPrefs.
     */
    lateinit var mAdvertisementHolder: AdvertisementHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_ad_step2)

        toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
        textViewStep = findViewById(R.id.textViewStep)
        textViewPrevious = findViewById(R.id.textViewPrevious)
        textViewNext = findViewById(R.id.textViewNext)
        buttonColor = findViewById(R.id.buttonColor)
        buttonFuel = findViewById(R.id.buttonFuel)
        buttonDoor = findViewById(R.id.buttonDoor)
        buttonGear = findViewById(R.id.buttonGear)
        buttonSeat = findViewById(R.id.buttonSeat)
        buttonAccessory = findViewById(R.id.buttonAccessory)
        buttonRegion = findViewById(R.id.buttonRegion)
        buttonCity = findViewById(R.id.buttonCity)

        // All eight picker buttons share this activity as their listener; the matching branch in
        // onClick opens the right picker.
        buttonColor.setOnClickListener(this)
        buttonFuel.setOnClickListener(this)
        buttonDoor.setOnClickListener(this)
        buttonGear.setOnClickListener(this)
        buttonSeat.setOnClickListener(this)
        buttonAccessory.setOnClickListener(this)
        buttonRegion.setOnClickListener(this)
        buttonCity.setOnClickListener(this)

        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home, which
        // forwards it to onBackPressed.
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setTitle(getString(R.string.title_screen_create_advertisement))
        }
        // Labels this as step 2 of 5 and draws both Previous and Next in white, the active color
        // used by loadStepBottom.
        loadStepBottom(true,true,false, 2)

        // Previous takes the same path as the back key: it finishes with no result set, so the
        // caller gets the default canceled result, and the screen slides out to the right.
        textViewPrevious.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        textViewNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The holder is saved and step three opened only when every required field passes.
                // Saving before startActivityForResult means the stored draft is current when step
                // three starts.
                if(validateForm()){
                    // save data
                    saveFormOnPrefs()
                    val intent = Intent(this@CreateAdSetp2Activity, CreateAdSetp3Activity::class.java)
                    // Request code 99 is matched in onActivityResult. A RESULT_OK from step three
                    // makes this screen finish with RESULT_OK as well, which passes completion
                    // back down the chain.
                    startActivityForResult(intent, 99)
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                }
            }
        })
    }

    /**
     * The draft is reloaded on every resume, not only in onCreate, so edits stored by later steps
     * show up when the user comes back here.
     */
    override fun onResume() {
        super.onResume()
        Log.d(TAG, "OnResume")
        mAdvertisementHolder = LocalAdvertisementDao.getAdvertisementHolder(this)
        // Example: categoryId 2 gives false, so the door, gear and seat ids are set to 0, the
        // accessory list is emptied, and the cleared draft is saved right away. categoryId 1 or 3
        // keeps those fields.
        isCarOrTruck = mAdvertisementHolder.categoryId == 1 || mAdvertisementHolder.categoryId == 3
        if(!isCarOrTruck){
            mAdvertisementHolder.doorId = 0
            mAdvertisementHolder.gearId = 0
            mAdvertisementHolder.seatId = 0
            mAdvertisementHolder.accessoryList = ArrayList<Accessory>()
            saveFormOnPrefs()
        }
        // This runs after the category reset so that cleared fields are never painted as selected.
        loadFormData()
    }

    /**
     * Writes the whole holder through LocalAdvertisementDao. onActivityResult runs before onResume
     * when a picker returns, and onResume then reloads the holder from the DAO. Any selection not
     * saved here first would be overwritten by that reload.
     */
    private fun saveFormOnPrefs() {
        LocalAdvertisementDao.setAdvertisementHolder(this, mAdvertisementHolder)
    }

    /**
     * Paints the bottom bar. The label shows step out of a fixed total of 5. Each arrow is first
     * set to blueLight and then turned white when its flag is true. Any exception is printed and
     * sent to Crashlytics, and the screen keeps running.
     */
    private fun loadStepBottom(isLeft: Boolean, isRight: Boolean, isFinish: Boolean, step: Int) {
        try {
            val white = ContextCompat.getColor(this, R.color.white)
            val blueLight = ContextCompat.getColor(this, R.color.blueLight)
            // These locals shadow the fields of the same name but look up the same view ids, so
            // they refer to the same views.
            val textViewStep = findViewById<TextView>(R.id.textViewStep)
            val textViewPrevious = findViewById<TextView>(R.id.textViewPrevious)
            val textViewNext = findViewById<TextView>(R.id.textViewNext)
            textViewStep.text = getString(R.string.advertisement_steps, step, 5)
            textViewPrevious.setTextColor(blueLight)
            textViewNext.setTextColor(blueLight)
            if (isLeft) {
                textViewPrevious.setTextColor(white)
            }
            if (isRight) {
                textViewNext.setTextColor(white)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    /**
     * Restores each field's button from the holder: its name as the label and the selected
     * background, but only when its id is above 0. The method only marks buttons as selected and
     * never resets them, so an id of 0 leaves the button in its layout default.
     */
    private fun loadFormData() {
        try {
            if(mAdvertisementHolder.colorId > 0){
                buttonColor.setText(mAdvertisementHolder.color?.name)
                buttonColor.setBackground(ContextCompat.getDrawable(this, R.drawable.button_solid_selected))
            }
            if(mAdvertisementHolder.fuelId > 0){
                buttonFuel.setText(mAdvertisementHolder.fuel?.name)
                buttonFuel.setBackground(ContextCompat.getDrawable(this, R.drawable.button_solid_selected))
            }
            if(mAdvertisementHolder.doorId > 0){
                buttonDoor.setText(mAdvertisementHolder.door?.name)
                buttonDoor.setBackground(ContextCompat.getDrawable(this, R.drawable.button_solid_selected))
            }
            if(mAdvertisementHolder.gearId > 0){
                buttonGear.setText(mAdvertisementHolder.gear?.name)
                buttonGear.setBackground(ContextCompat.getDrawable(this, R.drawable.button_solid_selected))
            }
            if(mAdvertisementHolder.seatId > 0){
                buttonSeat.setText(mAdvertisementHolder.seat?.name)
                buttonSeat.setBackground(ContextCompat.getDrawable(this, R.drawable.button_solid_selected))
            }
            // Rebuilds the display string from the list on each load and stores it in
            // holder.accessories, in memory only. Example: accessories named A and B give "A, B".
            if(mAdvertisementHolder.accessoryList.size > 0){
                val accessoryString = ArrayList<String>()
                mAdvertisementHolder.accessoryList.forEach { item -> accessoryString.add(item.name) }
                mAdvertisementHolder.accessories = TextUtils.join(", ", accessoryString)
                buttonAccessory.setText(mAdvertisementHolder.accessories)
                buttonAccessory.setBackground(ContextCompat.getDrawable(this, R.drawable.button_solid_selected))
            }
            // In edit mode, region and city are filled through Util.setLoadedButton whatever their
            // ids are. Otherwise each one is shown only when its id is above 0, like the fields
            // above.
            if(mAdvertisementHolder.isEdition){
                Util.setLoadedButton(this@CreateAdSetp2Activity, buttonRegion,mAdvertisementHolder.region?.name,true)
                Util.setLoadedButton(this@CreateAdSetp2Activity, buttonCity,mAdvertisementHolder.city?.name,true)
            }else{
                if(mAdvertisementHolder.regionId > 0){
                    buttonRegion.setText(mAdvertisementHolder.region?.name)
                    buttonRegion.setBackground(ContextCompat.getDrawable(this, R.drawable.button_solid_selected))
                }
                if(mAdvertisementHolder.cityId > 0){
                    buttonCity.setText(mAdvertisementHolder.city?.name)
                    buttonCity.setBackground(ContextCompat.getDrawable(this, R.drawable.button_solid_selected))
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    /**
     * Checks the fields in a fixed order and shows a snackbar only for the first one missing.
     * Door, gear, seat and accessories are skipped unless isCarOrTruck. Example: colorId 5 and
     * fuelId 0 show the fuel message and return false. An exception is reported and leaves result
     * false, so Next then does nothing.
     */
    private fun validateForm(): Boolean {
        var result = false
        try {
            if(mAdvertisementHolder.colorId <= 0){
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_color))
            }else if(mAdvertisementHolder.fuelId <= 0){
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_fuel))
            }else if(isCarOrTruck && mAdvertisementHolder.doorId <= 0){
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_door))
            }else if(isCarOrTruck && mAdvertisementHolder.gearId <= 0){
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_gear))
            }else if(isCarOrTruck && mAdvertisementHolder.seatId <= 0){
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_seat))
            }else if(isCarOrTruck && mAdvertisementHolder.accessoryList.size <= 0){
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_accessories))
            }else if(mAdvertisementHolder.regionId <= 0){
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_region))
            }else if(mAdvertisementHolder.cityId <= 0){
                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_city))
            }else{
                result = true
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
        return result
    }

    /**
     * Returns true without inflating any menu, so the toolbar shows nothing but the up arrow.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * The home id is the toolbar up arrow enabled in onCreate, and it is handled like the back
     * key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Finishes without calling super and without setting a result. The slide-from-left animation
     * mirrors the slide-from-right one used when moving forward.
     */
    override fun onBackPressed() {
        this.finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Each branch opens the matching picker for a result. It passes the current choice as an extra
     * only when that choice exists with an id above 0, so a first pick sends nothing. The key used
     * to send a value is the same key that onActivityResult reads back for that picker.
     */
    override fun onClick(v: View?) {
        when {
            v === buttonColor -> {
                val it = Intent(this, SelectColorActivity::class.java)
                if (mAdvertisementHolder.color != null && mAdvertisementHolder.color!!.id > 0) {
                    it.putExtra("extraSelectedColorObj", mAdvertisementHolder.color as Serializable)
                }
                startActivityForResult(it, PICK_REQUEST_SELECT_COLOR)
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
            v === buttonFuel -> {
                val it = Intent(this, SelectFuelActivity::class.java)
                if (mAdvertisementHolder.fuel != null && mAdvertisementHolder.fuel!!.id > 0) {
                    it.putExtra("extraSelectedFuelObj", mAdvertisementHolder.fuel as Serializable)
                }
                startActivityForResult(it, PICK_REQUEST_SELECT_FUEL)
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
            v === buttonDoor -> {
                val it = Intent(this, SelectDoorActivity::class.java)
                if (mAdvertisementHolder.door != null && mAdvertisementHolder.door!!.id > 0) {
                    it.putExtra("extraSelectedDoorObj", mAdvertisementHolder.door as Serializable)
                }
                startActivityForResult(it, PICK_REQUEST_SELECT_DOOR)
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
            v === buttonGear -> {
                val it = Intent(this, SelectGearActivity::class.java)
                if (mAdvertisementHolder.gear != null && mAdvertisementHolder.gear!!.id > 0) {
                    it.putExtra("extraSelectedGearObj", mAdvertisementHolder.gear as Serializable)
                }
                startActivityForResult(it, PICK_REQUEST_SELECT_GEAR)
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
            v === buttonSeat -> {
                val it = Intent(this, SelectSeatActivity::class.java)
                if (mAdvertisementHolder.seat != null && mAdvertisementHolder.seat!!.id > 0) {
                    it.putExtra("extraSelectedSeatObj", mAdvertisementHolder.seat as Serializable)
                }
                startActivityForResult(it, PICK_REQUEST_SELECT_SEAT)
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
            // Accessories go out as one Gson JSON string of the whole list rather than as a
            // Serializable, and only when the list is not empty.
            v === buttonAccessory -> {
                val it = Intent(this, SelectAccessoryListActivity::class.java)
                if (mAdvertisementHolder.accessoryList != null && mAdvertisementHolder.accessoryList.size > 0) {
                    val gson = Gson()
                    it.putExtra("extraSelectedAccessoryJson", gson.toJson(mAdvertisementHolder.accessoryList))
                }
                startActivityForResult(it, PICK_REQUEST_SELECT_ACCESSORY)
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
            v === buttonRegion -> {
                val it = Intent(this, SelectRegionActivity::class.java)
                if (mAdvertisementHolder.region != null && mAdvertisementHolder.region!!.id > 0) {
                    it.putExtra("extraSelectedRegionObj", mAdvertisementHolder.region as Serializable)
                }
                startActivityForResult(it, PICK_REQUEST_SELECT_REGION)
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
            // City needs a region. With regionId 0 a snackbar is shown and no picker opens.
            // Otherwise the region object always goes along as extraRegionObj, together with the
            // current city when one is set.
            v === buttonCity -> {
                if(mAdvertisementHolder.regionId > 0){
                    val it = Intent(this, SelectCityActivity::class.java)
                    it.putExtra("extraRegionObj", mAdvertisementHolder.region as Serializable?)
                    if (mAdvertisementHolder.city != null && mAdvertisementHolder.city!!.id > 0) {
                        it.putExtra("extraSelectedCityObj", mAdvertisementHolder.city as Serializable)
                    }
                    startActivityForResult(it, PICK_REQUEST_SELECT_CITY)
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                }else{
                    Util.showSnackbar(this, getString(R.string.advertisement_msg_error_empty_region))
                }
            }
        }
    }

    /**
     * Handles results from every picker and from step three. For single-value pickers, RESULT_OK
     * with an id above 0 sets both the object and its id in the holder, saves, then relabels the
     * button. Any other result code leaves the draft untouched. The whole body is wrapped so that
     * a failure is reported to Crashlytics and never crashes the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult - requestCode: " + requestCode + " - resultCode: " + resultCode)
        try {
            if(requestCode == PICK_REQUEST_SELECT_COLOR){
                if (resultCode == RESULT_OK) {
                    val colorSelected = data?.getSerializableExtra("extraSelectedColorObj") as Color
                    if (colorSelected != null && colorSelected.id > 0) {
                        mAdvertisementHolder.color = colorSelected
                        mAdvertisementHolder.colorId = colorSelected.id
                        // Saved before the button is updated, because onResume will reload the
                        // holder from the DAO right after this callback.
                        saveFormOnPrefs()
                        buttonColor.setText(mAdvertisementHolder.color!!.name)
                        buttonColor.setBackground(ContextCompat.getDrawable(this, R.drawable.button_solid_selected))
                    }
                }
            }else if(requestCode == PICK_REQUEST_SELECT_FUEL){
                if (resultCode == RESULT_OK) {
                    val fuelSelected = data?.getSerializableExtra("extraSelectedFuelObj") as Fuel
                    if (fuelSelected != null && fuelSelected.id > 0) {
                        mAdvertisementHolder.fuel = fuelSelected
                        mAdvertisementHolder.fuelId = fuelSelected.id
                        saveFormOnPrefs()
                        buttonFuel.setText(mAdvertisementHolder.fuel!!.name)
                        buttonFuel.setBackground(ContextCompat.getDrawable(this, R.drawable.button_solid_selected))
                    }
                }
            }else if(requestCode == PICK_REQUEST_SELECT_DOOR){
                if (resultCode == RESULT_OK) {
                    val doorSelected = data?.getSerializableExtra("extraSelectedDoorObj") as Door
                    if (doorSelected != null && doorSelected.id > 0) {
                        mAdvertisementHolder.door = doorSelected
                        mAdvertisementHolder.doorId = doorSelected.id
                        saveFormOnPrefs()
                        buttonDoor.setText(mAdvertisementHolder.door!!.name)
                        buttonDoor.setBackground(ContextCompat.getDrawable(this, R.drawable.button_solid_selected))
                    }
                }
            }else if(requestCode == PICK_REQUEST_SELECT_GEAR){
                if (resultCode == RESULT_OK) {
                    val gearSelected = data?.getSerializableExtra("extraSelectedGearObj") as Gear
                    if (gearSelected != null && gearSelected.id > 0) {
                        mAdvertisementHolder.gear = gearSelected
                        mAdvertisementHolder.gearId = gearSelected.id
                        saveFormOnPrefs()
                        buttonGear.setText(mAdvertisementHolder.gear!!.name)
                        buttonGear.setBackground(ContextCompat.getDrawable(this, R.drawable.button_solid_selected))
                    }
                }
            }else if(requestCode == PICK_REQUEST_SELECT_SEAT){
                if (resultCode == RESULT_OK) {
                    val seatSelected = data?.getSerializableExtra("extraSelectedSeatObj") as Seat
                    if (seatSelected != null && seatSelected.id > 0) {
                        mAdvertisementHolder.seat = seatSelected
                        mAdvertisementHolder.seatId = seatSelected.id
                        saveFormOnPrefs()
                        buttonSeat.setText(mAdvertisementHolder.seat!!.name)
                        buttonSeat.setBackground(ContextCompat.getDrawable(this, R.drawable.button_solid_selected))
                    }
                }
            }else if(requestCode == PICK_REQUEST_SELECT_ACCESSORY){
                if (resultCode == RESULT_OK) {
                    // Accessory results come back as JSON and are parsed with a TypeToken so Gson
                    // builds Accessory elements. A missing or empty string leaves the list empty.
                    var accessoryList: MutableList<Accessory> = ArrayList<Accessory>()
                    val accessoryListJson = data?.getStringExtra("extraSelectedAccessoryJson")
                    if (accessoryListJson != null && !accessoryListJson.isNullOrEmpty()) {
                        accessoryList = Gson().fromJson(accessoryListJson, object : TypeToken<List<Accessory>>() {}.type)
                    }
                    if (accessoryList != null && accessoryList.size > 0) {
                        // A non-empty list replaces the stored one, and its names are joined with
                        // ", " into the accessories text shown on the button.
                        mAdvertisementHolder.accessoryList = accessoryList
                        val accessoryString = ArrayList<String>()
                        mAdvertisementHolder.accessoryList.forEach { item -> accessoryString.add(item.name) }
                        mAdvertisementHolder.accessories = TextUtils.join(", ", accessoryString)
                        saveFormOnPrefs()
                        buttonAccessory.setText(mAdvertisementHolder.accessories)
                        buttonAccessory.setBackground(ContextCompat.getDrawable(this, R.drawable.button_solid_selected))
                    }else {
                        // An empty result counts as clearing the choice. The list and text are
                        // reset, the cleared state is saved, and the button goes back to its
                        // prompt text and grey background.
                        mAdvertisementHolder.accessoryList = ArrayList<Accessory>()
                        mAdvertisementHolder.accessories = ""
                        saveFormOnPrefs()
                        buttonAccessory.setText(getString(R.string.advertisement_btn_select_accessories))
                        buttonAccessory.setBackground(ContextCompat.getDrawable(this, R.drawable.button_solid_grey_light))
                    }
                }
            }else if(requestCode == PICK_REQUEST_SELECT_REGION){
                if (resultCode == RESULT_OK) {
                    val regionSelected = data?.getSerializableExtra("extraSelectedRegionObj") as Region
                    if (regionSelected != null && regionSelected.id > 0) {
                        // A city is picked within a region, since the region is sent to the city
                        // picker, so choosing a different region clears the city. Example: stored
                        // regionId 3 and a returned 3 keep the city; a returned 4 sets cityId to 0
                        // and resets the city button.
                        if (regionSelected.id != mAdvertisementHolder.regionId) {
                            mAdvertisementHolder.city = null
                            mAdvertisementHolder.cityId = 0
                            buttonCity.setText(getString(R.string.account_label_select_city))
                            buttonCity.setBackground(ContextCompat.getDrawable(this, R.drawable.button_solid_grey_light))
                        }
                        mAdvertisementHolder.region = regionSelected
                        mAdvertisementHolder.regionId = regionSelected.id
                        // The region is saved after any city reset, so the cleared city and the
                        // new region are stored together.
                        saveFormOnPrefs()
                        buttonRegion.setText(mAdvertisementHolder.region!!.name)
                        buttonRegion.setBackground(ContextCompat.getDrawable(this, R.drawable.button_solid_selected))
                    }
                }
            }else if(requestCode == PICK_REQUEST_SELECT_CITY){
                if (resultCode == RESULT_OK) {
                    val citySelected = data?.getSerializableExtra("extraSelectedCityObj") as City
                    if (citySelected != null && citySelected.id > 0) {
                        mAdvertisementHolder.city = citySelected
                        mAdvertisementHolder.cityId = citySelected.id
                        saveFormOnPrefs()
                        buttonCity.setText(mAdvertisementHolder.city!!.name)
                        buttonCity.setBackground(ContextCompat.getDrawable(this, R.drawable.button_solid_selected))
                    }
                }
            }else if(requestCode == 99){
                if (resultCode == RESULT_OK) {
                    this.setResult(RESULT_OK)
                    this.finish()
                }
            }
        } catch (ex: Exception) {
            // Every failure in this callback ends here, and any fields already assigned before it
            // stay as they are.
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }
}
