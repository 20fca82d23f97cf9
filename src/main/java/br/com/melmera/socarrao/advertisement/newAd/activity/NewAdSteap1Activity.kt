/*
 * Runs the first step of creating or editing a vehicle ad: the user picks a category, catalogue
 * data, years, mileage, plate, optional specs, accessories and a location. Each choice field opens
 * a picker activity for a result under its own request code, and onActivityResult writes the
 * returned value into the LiveData fields held by viewModel.fieldsSelect. Observers on those
 * fields clear the selections that depend on them and restyle the category cards. The accessory
 * catalogue is fetched once, then sliced by category into a filterable recycler. On Next the form
 * is validated, saved through the view model, and step 2 is opened; a RESULT_OK from step 2 closes
 * this screen too. An ad passed in the intent switches on edit mode, which locks the identity
 * fields and adds a delete action.
 */
package br.com.melmera.socarrao.advertisement.newAd.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.melmera.socarrao.BR
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.SuperActivity
import br.com.melmera.socarrao.advertisement.newAd.adapters.AccessoryRecyclerAdapter
import br.com.melmera.socarrao.advertisement.newAd.model.AccessoryGroup
import br.com.melmera.socarrao.advertisement.newAd.model.Vehicle
import br.com.melmera.socarrao.advertisement.newAd.model.VehicleResponse
import br.com.melmera.socarrao.advertisement.newAd.util.EditTextFilterAccessory
import br.com.melmera.socarrao.advertisement.selectoptions.SelectBrandActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectCityActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectColorActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectDoorActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectFuelActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectGearActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectModelActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectRegionActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectSeatActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectVersionActivity
import br.com.melmera.socarrao.advertisement.selectoptions.SelectYearActivity
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import br.com.melmera.socarrao.databinding.ActivityNewAdSetepBinding
import br.com.melmera.socarrao.databinding.ItemRecyclerAccessibleBinding
import br.com.melmera.socarrao.entity.Accessory
import br.com.melmera.socarrao.entity.Brand
import br.com.melmera.socarrao.entity.City
import br.com.melmera.socarrao.entity.Color
import br.com.melmera.socarrao.entity.Door
import br.com.melmera.socarrao.entity.Fuel
import br.com.melmera.socarrao.entity.Gear
import br.com.melmera.socarrao.entity.Model
import br.com.melmera.socarrao.entity.Region
import br.com.melmera.socarrao.entity.Seat
import br.com.melmera.socarrao.entity.Vehicle.Category
import br.com.melmera.socarrao.entity.Version
import br.com.melmera.socarrao.user.bottomSheet.UpdateUserBottomSheet
import br.com.melmera.socarrao.utils.BottomSheetDefault
import br.com.melmera.socarrao.utils.EditTextMask
import br.com.melmera.socarrao.utils.NumberTextWatcher
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.utils.afterTextChanged

import java.util.Calendar

import org.koin.androidx.viewmodel.ext.android.viewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NewAdSteap1Activity : SuperActivity() {
    /**
     * EXTRA_VEHICLE_OBJ carries the VehicleResponse that onCreate reads for edit mode.
     * PICK_REQUEST_PAGE_NAVIGATION is the request code for step 2, and 99 stays apart from the
     * picker codes 1 to 13, so onActivityResult can tell the two apart.
     */
    companion object {
        const val EXTRA_VEHICLE_OBJ = "extraVehicleObj"
        const val PICK_REQUEST_PAGE_NAVIGATION: Int = 99
    }

    /**
     * True while the plate field has focus, as set by its focus listener. clickBrand reads it so a
     * tap on the brand field that follows plate typing only clears the plate's focus.
     */
    private var focusPlate: Boolean = false
    /**
     * Request codes for the picker screens, 1 to 13. Each one a launch uses is matched by exactly
     * one branch of onActivityResult, which also picks the extra key that is read back.
     */
    private val PICK_REQUEST_SELECT_BRAND = 1
    private val PICK_REQUEST_SELECT_MODEL = 2
    private val PICK_REQUEST_SELECT_VERSION = 3
    private val PICK_REQUEST_SELECT_YEAR_FABRICATION = 4
    private val PICK_REQUEST_SELECT_YEAR_MODEL = 5
    private val PICK_REQUEST_SELECT_COLOR = 6
    private val PICK_REQUEST_SELECT_FUEL = 7
    private val PICK_REQUEST_SELECT_DOOR = 8
    private val PICK_REQUEST_SELECT_GEAR = 9
    private val PICK_REQUEST_SELECT_SEAT = 10
    private val PICK_REQUEST_SELECT_ACCESSORY = 11
    private val PICK_REQUEST_SELECT_REGION = 12
    private val PICK_REQUEST_SELECT_CITY = 13
    /**
     * Last accessory catalogue delivered with SUCCESS. It stays null until then, and while it is
     * null saveMemoryListAccessory leaves both accessory lists null.
     */
    private var mAccessoryGroup: AccessoryGroup? = null
    /**
     * The ad under edit, set only when the intent carries EXTRA_VEHICLE_OBJ. It drives the delayed
     * prefill, the pre-checked accessories, the object passed to saveVehicleModel and the id used
     * for deletion.
     */
    private var mVehicleEditing: VehicleResponse? = null
    /**
     * Three parallel lists, always in the order car, motorcycle, truck, nautical, filled by
     * setupCardTypeVehicle. changeButtonTypeVechicle resets every entry before it highlights the
     * chosen one. They start empty because the views exist only after the layout is set.
     */
    private var itensTypesCar: List<CardView> = emptyList()
    private var itensIconsTypesCar: List<ImageView> = emptyList()
    private var itensBorderTypesCar: List<FrameLayout> = emptyList()

    /**
     * Lowest year offered by the fabrication-year picker. It is also the lowest model year offered
     * while no fabrication year is chosen.
     */
    private var mMinYear: Int = 1925
    val viewModel: NewAdSteap1ViewModel by viewModel()
    /**
     * The first read of binding calls setContentView. Its access in onCreate is what inflates the
     * layout, so every findViewById call must come after it.
     */
    private val binding by lazy {
        DataBindingUtil.setContentView<ActivityNewAdSetepBinding>(
            this,
            R.layout.activity_new_ad_setep
        )
    }

    /**
     * mAccessoryList is what the recycler shows and can be a filtered subset. mAccessoryListTemp
     * is the full list for the current category and serves as the filter's source. After
     * saveMemoryListAccessory both hold the same list object.
     */
    private var mAccessoryList: List<Accessory>? = ArrayList()
    private var mAccessoryListTemp: List<Accessory>? = ArrayList()
    /**
     * The adapter is built lazily, on first use in setupRecyclerAcessory. The anonymous subclass
     * supplies the row layout, the data-binding variable id and the per-row wiring.
     */
    private val adapterAcessory: AccessoryRecyclerAdapter<Accessory> by lazy {
        object :
            AccessoryRecyclerAdapter<Accessory>(this) {
            override fun setLayoutResource(): Int {
                return R.layout.item_recycler_accessory
            }

            override fun setBindingVariable(): Int {
                return BR.item
            }

            /**
             * Casts the holder to the adapter's own ViewHolder to reach the generated binding. It
             * makes the thumbnail's height equal to its width, taken from the layout params. A tap
             * only flips the card's checked state, and the check-change listener below then syncs
             * the model.
             */
            override fun onRepresentationBind(holder: RecyclerView.ViewHolder, item: Accessory) {
                val binding: ItemRecyclerAccessibleBinding =
                    (holder as AccessoryRecyclerAdapter<Accessory>.ViewHolder).getBinding() as ItemRecyclerAccessibleBinding
                binding.isAdapterList = false
                binding.layoutThumb.layoutThumb.layoutParams.height =
                    binding.layoutThumb.layoutThumb.layoutParams.width
                binding.setOnClickAcessory {
                    binding.cardViewAcessory.isChecked = !binding.cardViewAcessory.isChecked
                }
                // Copies the card's state into item.isChecked. Toggling the complete-group entry
                // calls viewModel.clearAccessory, and unchecking an ordinary entry removes it from
                // the selected list. setComplete then adds back every entry still checked, and the
                // whole list is redrawn so the complete-group rows show their new state.
                binding.setOnCheckChangedAcessory { cardView, isChecked ->
                    item.isChecked = binding.cardViewAcessory.isChecked
                    if (item.isCompleteGroup) {
                        viewModel.clearAccessory()
                    } else if (!item.isChecked) {
                        viewModel.fieldsSelect.value?.accessoryList?.value?.remove(item)
                    }
                    setComplete(item)
                    notifyDataSetChanged()
                }
            }

            override fun onBind(holder: ViewHolder, position: Int) {
            }
        }
    }

    /**
     * The order of the steps matters. The holder is reset, the binding inflates the layout,
     * observers attach, the toolbar is set, edit mode is detected, clicks are wired, setupViews
     * applies the edit-mode locks over those clicks, the cards are collected and the accessory
     * fetch starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts from an empty Vehicle in the local holder, the same reset that closeActivity does
        // on the way out.
        LocalAdvertisementDao.setVehicleHolder(this, Vehicle())
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        setupObservables()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.title_screen_create_advertisement))
        // The extra turns on edit mode. Elsewhere edit mode is tested as isEdition.value !=
        // null, so for a new ad that value must stay null; false would also count as editing.
        if (intent.getExtras() != null && intent.hasExtra(EXTRA_VEHICLE_OBJ)) {
            // The as cast throws ClassCastException if the extra is not a VehicleResponse.
            mVehicleEditing =
                intent.getSerializableExtra(EXTRA_VEHICLE_OBJ) as VehicleResponse
            viewModel.isEdition.value = true
            supportActionBar?.setTitle(getString(R.string.title_screen_edit_advertisement))
            // The prefill runs in a coroutine after a 1000 ms delay. Both conditions are checked
            // again at that point before setDataEdting copies the ad into the form fields.
            launch {
                delay(1000)

                if (viewModel.isEdition.value != null && mVehicleEditing != null) {
                    viewModel.setDataEdting(mVehicleEditing!!)
                }
            }
        }
        // setupViews must run after setupClicksViews. In edit mode it replaces several of those
        // listeners with empty ones.
        setupClicksViews()
        setupViews()
        setupCardTypeVehicle()

        // The result does not come back here. It reaches handleResultAccessory through the
        // accessoryGroup observer.
        launch {
            viewModel.getAllListAccessory()
        }
    }

    /**
     * Runs on every category change and on every search-filter callback. A null list becomes an
     * empty one. In edit mode, each displayed accessory whose id matches one of the ad's
     * accessories is marked as checked.
     */
    private fun setupRecyclerAcessory() {
        if (mAccessoryList == null) {
            mAccessoryList = ArrayList()
        }
        // verifica se esta em modo de edicao
        if (mVehicleEditing?.accessory != null) {
            for (accessory: Accessory in mVehicleEditing?.accessory!!) {
                for (accessory1: Accessory in mAccessoryList!!) {
                    if (accessory.id === accessory1.id) {
                        accessory1.isChecked = true
                    }
                }
            }
            // Looks for the "Completo" entry among the ad's own accessories, not the displayed
            // ones. If found, it is marked and passed to setComplete, which checks every
            // complete-group entry in the displayed list and adds every checked entry to the
            // selection.
            val c: Accessory? = mVehicleEditing?.accessory?.firstOrNull { it.name == "Completo" }
            if (c != null) {
                c.isChecked = true
                setComplete(c)
            }
        }
        // The layout manager and adapter are assigned again on each call. The adapter is the same
        // lazy instance every time, so its state carries over.
        findViewById<RecyclerView>(R.id.recyclerAcessory).apply {
            // use a linear layout manager
            this.layoutManager = LinearLayoutManager(this.context)
            this.adapter = adapterAcessory
        }

        // When the list is empty, setItems is not called and the adapter keeps the rows it already
        // had. toList passes a new list that holds the same Accessory objects, so checked flags
        // set through rows are seen in mAccessoryList.
        if (mAccessoryList?.isNullOrEmpty() == false) {
            adapterAcessory.setItems(
                if (mAccessoryList == null) {
                    ArrayList()
                } else {
                    mAccessoryList?.toList() ?: ArrayList()
                }
            )
        }
    }

    /**
     * Exactly one header include is hidden. includeTop is hidden for a resale plan or in edit
     * mode; otherwise includeTopEd is hidden.
     */
    private fun setupViews() {
        if (viewModel.isPlanRevenda() || viewModel.isEdition.value != null) {
            findViewById<View>(R.id.includeTop).visibility = View.INVISIBLE
        } else {
            findViewById<View>(R.id.includeTopEd).visibility = View.INVISIBLE
        }
        findViewById<EditText>(R.id.editTextKm).addTextChangedListener(
            NumberTextWatcher(
                findViewById<EditText>(R.id.editTextKm),
                0
            )
        )
        // Mileage reaches the view model only when the field loses focus. Dots and commas are
        // stripped before parsing, e.g. "12.345" becomes 12345. An empty field leaves the previous
        // mileage unchanged. A digit string above Int.MAX_VALUE throws NumberFormatException.
        findViewById<EditText>(R.id.editTextKm).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    if (findViewById<EditText>(R.id.editTextKm).text!!.isNotEmpty()) {
                        viewModel.fieldsSelect.value?.mileage?.value =
                            findViewById<EditText>(R.id.editTextKm).text.toString()
                                .replace(".", "").replace(",", "").toInt()
                    }
                }
            }
        // Plate input is shaped by the "###-####" mask. validFilds rejects a plate shorter than 6
        // characters. The typed plate reaches the view model through the watcher below.
        findViewById<EditText>(R.id.editTextPlate).addTextChangedListener(
            EditTextMask(
                findViewById<EditText>(R.id.editTextPlate),
                "###-####",
                true
            )
        )
        findViewById<EditText>(R.id.editTextPlate).afterTextChanged { viewModel.fieldsSelect.value?.plate?.value = it }
        // Feeds focusPlate, which clickBrand consults.
        findViewById<EditText>(R.id.editTextPlate).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                focusPlate = hasFocus
            }

        // Edit mode locks the fields that identify the vehicle and its location: the type cards,
        // plate, brand, model, version, both years, state and city. Brand, model and version are
        // also hidden. Their click listeners are replaced with empty ones, so no picker can open.
        if (viewModel.isEdition.value != null) {
            findViewById<CardView>(R.id.cardViewCar).isEnabled = false
            findViewById<CardView>(R.id.cardViewMotorcycler).isEnabled = false
            findViewById<CardView>(R.id.cardViewTruck).isEnabled = false
            findViewById<CardView>(R.id.cardViewNautic).isEnabled = false

            findViewById<TextView>(R.id.textViewDescription).visibility = View.GONE
            findViewById<TextView>(R.id.editTextMoney).visibility = View.GONE
            findViewById<TextView>(R.id.textViewModels).visibility = View.GONE
            findViewById<TextView>(R.id.textViewModel).visibility = View.GONE
            findViewById<TextView>(R.id.tvVersion).visibility = View.GONE
            findViewById<TextView>(R.id.textViewVersion).visibility = View.GONE

            findViewById<EditText>(R.id.editTextPlate).setBackgroundResource(R.drawable.bg_text_view_border_disabled)
            findViewById<EditText>(R.id.editTextPlate).isEnabled = false
            findViewById<TextView>(R.id.editTextMoney).setBackgroundResource(R.drawable.bg_text_view_border_disabled)
            findViewById<TextView>(R.id.editTextMoney).setOnClickListener { }
            findViewById<TextView>(R.id.textViewModel).setBackgroundResource(R.drawable.bg_text_view_border_disabled)
            findViewById<TextView>(R.id.textViewModel).setOnClickListener { }
            findViewById<TextView>(R.id.textViewVersion).setBackgroundResource(R.drawable.bg_text_view_border_disabled)
            findViewById<TextView>(R.id.textViewVersion).setOnClickListener { }

            findViewById<TextView>(R.id.editTextDistrictCard).setBackgroundResource(R.drawable.bg_text_view_border_disabled)
            findViewById<TextView>(R.id.editTextDistrictCard).setOnClickListener { }
            findViewById<TextView>(R.id.tvYearEnd).setBackgroundResource(R.drawable.bg_text_view_border_disabled)
            findViewById<TextView>(R.id.tvYearEnd).setOnClickListener { }

            findViewById<EditText>(R.id.tvState).setBackgroundResource(R.drawable.bg_text_view_border_disabled)
            findViewById<EditText>(R.id.tvState).setOnClickListener { }
            findViewById<TextView>(R.id.tvCity).setBackgroundResource(R.drawable.bg_text_view_border_disabled)
            findViewById<TextView>(R.id.tvCity).setOnClickListener { }
        }
    }

    /**
     * Each observer is attached to the LiveData that fieldsSelect holds at this moment. LiveData
     * delivers its current value when the observer becomes active, so values set before the
     * activity starts also trigger a clear. A category change also restyles the cards, which
     * reloads the accessory list for that category.
     */
    private fun setupObservables() {
        viewModel.fieldsSelect.value?.category?.observe(this, Observer {
            clearFilds(it)
            changeButtonTypeVechicle(it)
        })
        viewModel.fieldsSelect.value?.brand?.observe(this, Observer { clearFilds(it) })
        viewModel.fieldsSelect.value?.model?.observe(this, Observer { clearFilds(it) })
        viewModel.fieldsSelect.value?.yearFabrication?.observe(this, Observer { clearFilds(it) })

        // Catalogue results from getAllListAccessory arrive here.
        viewModel.accessoryGroup.observe(this, Observer { handleResultAccessory(it) })

        // The outcome of removeAd arrives here.
        viewModel.isRemoved.observe(this, Observer {
            handleResultRempve(it)
        }
        )
    }

    /**
     * Lists are built in the same order as the cards, icons and borders used by
     * changeButtonTypeVechicle.
     */
    private fun setupCardTypeVehicle() {
        itensTypesCar =
            listOf(findViewById(R.id.cardViewCar), findViewById(R.id.cardViewMotorcycler),
                findViewById(R.id.cardViewTruck),
                findViewById(R.id.cardViewNautic))

        itensIconsTypesCar =
            listOf(findViewById(R.id.imgCheckCar), findViewById(R.id.imgCheckMotorcycle),
                findViewById(R.id.imgCheckTruck),
                findViewById(R.id.imgCheckNautic))

        itensBorderTypesCar =
            listOf(findViewById(R.id.borderCar), findViewById(R.id.borderMotorcycler),
                findViewById(R.id.borderTruck),
                findViewById(R.id.borderNautic))
    }

    /**
     * SUCCESS closes the screen without hiding the loader. ERROR shows a toast and hides the
     * loader. LOADING shows the loader.
     */
    private fun handleResultRempve(it: Resource<Unit>) {
        when (it.status) {
            Resource.Status.SUCCESS -> {
                finish()
            }
            Resource.Status.ERROR ->
                Util.showShortToastMessage(
                    this,
                    getString(R.string.msg_error_complete_request)
                ).also {
                    viewModel.loading.value = View.GONE
                }
            Resource.Status.LOADING -> viewModel.loading.value = View.VISIBLE
            else -> {}
        }
    }


    /**
     * On SUCCESS the catalogue is kept and the car list is loaded, whatever category is selected;
     * a later category change swaps the list. ERROR only shows a toast, and LOADING does nothing.
     */
    private fun handleResultAccessory(it: Resource<AccessoryGroup>) {
        when (it.status) {
            Resource.Status.SUCCESS -> {
                mAccessoryGroup = it.data
                saveMemoryListAccessory(Category.carro)
            }

            Resource.Status.ERROR -> Util.showShortToastMessage(
                this,
                getString(R.string.msg_error_complete_request)
            )
            Resource.Status.LOADING -> {
            }
            else -> {}
        }
    }

    /**
     * Points both accessory fields at the category's list from the catalogue, then rebuilds the
     * recycler. Other categories leave both fields untouched.
     */
    private fun saveMemoryListAccessory(category: Category) {
        when (category) {
            Category.carro -> {
                mAccessoryList = mAccessoryGroup?.carAccessory
                mAccessoryListTemp = mAccessoryGroup?.carAccessory
            }
            Category.motos -> {
                mAccessoryList = mAccessoryGroup?.motorcycleAccessory
                mAccessoryListTemp = mAccessoryGroup?.motorcycleAccessory
            }
            Category.nautica -> {
                mAccessoryList = mAccessoryGroup?.nauticalAccessory
                mAccessoryListTemp = mAccessoryGroup?.nauticalAccessory
            }
            Category.caminhoes -> {
                mAccessoryList = mAccessoryGroup?.truckAccessory
                mAccessoryListTemp = mAccessoryGroup?.truckAccessory
            }
            else -> {}
        }

        setupRecyclerAcessory()

        // A new filter watcher is added to the search field. It receives the shown list and the
        // full list. Its callback sets the see-more flag only for a non-null result with fewer
        // than 6 entries, e.g. 4 matches gives true and 6 gives false. It then shows the result.
        findViewById<EditText>(R.id.editTextSearch).addTextChangedListener(
                EditTextFilterAccessory(mAccessoryList, mAccessoryListTemp) {
                    adapterAcessory.setSeeMoreResults(it != null && it.size < 6)
                    mAccessoryList = it
                    setupRecyclerAcessory()
                }
        )
    }

    /**
     * Flips the adapter's see-more flag and labels the toggle from the new value: "see less" when
     * the flag is true, "see more" otherwise. It then redraws every row.
     */
    private fun clickAccessory() {
        adapterAcessory.setSeeMoreResults(!adapterAcessory.getSeeMoreResults())
        findViewById<TextView>(R.id.tvSeeMore).text = getString(
            if (adapterAcessory.getSeeMoreResults()) {
                R.string.see_less_acessory
            } else {
                R.string.see_more_acessory
            }
        )
        adapterAcessory.notifyDataSetChanged()
    }

    /**
     * Wires every tappable field to the click handler that opens its picker.
     */
    private fun setupClicksViews() {
        findViewById<Button>(R.id.buttonNext).setOnClickListener {
            // Clearing the mileage field's focus fires its focus-loss listener, which stores the
            // mileage before validFilds reads it.
            findViewById<EditText>(R.id.editTextKm).clearFocus()
            if (validFilds()) {
                // mVehicleEditing is null for a new ad. Step 2 is opened with request code 99, so
                // its RESULT_OK also finishes this screen.
                viewModel.saveVehicleModel(this, mVehicleEditing)

                val intent = Intent(this, NewAdSteap2Activity::class.java)
                startActivityForResult(intent, PICK_REQUEST_PAGE_NAVIGATION)
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
        }

        findViewById<TextView>(R.id.tvSeeMore).setOnClickListener { clickAccessory() }

        findViewById<TextView>(R.id.editTextMoney).setOnClickListener { clickBrand() }
        findViewById<TextView>(R.id.textViewModel).setOnClickListener { clickModel() }
        findViewById<TextView>(R.id.textViewVersion).setOnClickListener { clickVersion() }

        findViewById<TextView>(R.id.editTextDistrictCard).setOnClickListener { clickYearStart() }
        findViewById<TextView>(R.id.tvYearEnd).setOnClickListener { clickYearEnd() }

        findViewById<TextView>(R.id.tvFuel).setOnClickListener { clickFuel() }
        findViewById<TextView>(R.id.tvGear).setOnClickListener { clickGear() }
        findViewById<TextView>(R.id.tvColor).setOnClickListener { clickColor() }
        findViewById<TextView>(R.id.tvDoor).setOnClickListener { clickDoor() }
        findViewById<TextView>(R.id.tvSeat).setOnClickListener { clickSeat() }

        findViewById<EditText>(R.id.tvState).setOnClickListener { clickRegion() }
        findViewById<TextView>(R.id.tvCity).setOnClickListener { clickCity() }
    }

    /**
     * First shows the door, seat and gear rows again and resets all four cards to white, grey icon
     * and grey border. Then it highlights only the chosen card and loads that category's
     * accessories. Motorcycle also hides the door, seat and gear rows.
     */
    private fun changeButtonTypeVechicle(type: Category) {
        hideItensMotorcycler(View.VISIBLE)

        // Reset colors backgroud
        itensTypesCar.map { it.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white)) }
        // Reset icons
        itensIconsTypesCar.map { it.setImageResource(R.drawable.svg_ad_type_gray) }
        // Set border grey
        itensBorderTypesCar.map { it.setBackgroundResource(R.drawable.bg_border_grey) }

        when (type) {
            Category.carro -> {
                findViewById<CardView>(R.id.cardViewCar).setCardBackgroundColor(
                    ContextCompat.getColor(
                        this, R.color.green_ad_select
                    )
                )
                findViewById<ImageView>(R.id.imgCheckCar).setImageResource(R.drawable.ic_svg_success)
                findViewById<FrameLayout>(R.id.borderCar).setBackgroundResource(R.drawable.bg_border_green)
                saveMemoryListAccessory(Category.carro)

            }
            Category.motos -> {
                findViewById<CardView>(R.id.cardViewMotorcycler).setCardBackgroundColor(
                    ContextCompat.getColor(
                        this, R.color.green_ad_select
                    )
                )
                saveMemoryListAccessory(Category.motos)
                findViewById<ImageView>(R.id.imgCheckMotorcycle).setImageResource(R.drawable.ic_svg_success)
                findViewById<FrameLayout>(R.id.borderMotorcycler).setBackgroundResource(R.drawable.bg_border_green)
                hideItensMotorcycler(View.GONE)
            }
            Category.caminhoes -> {
                findViewById<CardView>(R.id.cardViewTruck).setCardBackgroundColor(
                    ContextCompat.getColor(
                        this, R.color.green_ad_select
                    )
                )
                saveMemoryListAccessory(Category.caminhoes)
                findViewById<ImageView>(R.id.imgCheckTruck).setImageResource(R.drawable.ic_svg_success)
                findViewById<FrameLayout>(R.id.borderTruck).setBackgroundResource(R.drawable.bg_border_green)
            }
            Category.nautica -> {
                findViewById<CardView>(R.id.cardViewNautic).setCardBackgroundColor(
                    ContextCompat.getColor(
                        this, R.color.green_ad_select
                    )
                )
                saveMemoryListAccessory(Category.nautica)
                findViewById<ImageView>(R.id.imgCheckNautic).setImageResource(R.drawable.ic_svg_success)
                findViewById<FrameLayout>(R.id.borderNautic).setBackgroundResource(R.drawable.bg_border_green)
            }
            else -> {}
        }
    }

    /**
     * Controls the door, seat and gear labels and fields. validFilds requires these values only
     * when viewModel.isCarOrTruck() is true.
     */
    private fun hideItensMotorcycler(visible: Int) {
        findViewById<TextView>(R.id.textViewDoor).visibility = visible
        findViewById<TextView>(R.id.tvDoor).visibility = visible
        findViewById<TextView>(R.id.tvSeat).visibility = visible
        findViewById<TextView>(R.id.textViewSeat).visibility = visible
        findViewById<TextView>(R.id.textViewGear).visibility = visible
        findViewById<TextView>(R.id.tvGear).visibility = visible
    }

    /**
     * Dispatches on the runtime type of the observed value. Category, Brand and Model each clear
     * their own dependents. An Int can only come from the yearFabrication observer, so it clears
     * what depends on the fabrication year.
     */
    private fun <T> clearFilds(model: T) = when (model) {
        is Category -> viewModel.clearSelectCategory()
        is Brand -> viewModel.clearSelectBrand()
        is Model -> viewModel.clearSelectModel()
        is Int -> viewModel.clearYearFabrication()
        else -> null
    }

    /**
     * When focusPlate is set, the tap only clears the plate's focus and toggles the flag; no
     * picker opens. Otherwise a category must be chosen first. Its value field goes as
     * extraCategoryId, and the current brand, if any, is sent for preselection.
     */
    private fun clickBrand() = if (focusPlate) {
        findViewById<EditText>(R.id.editTextPlate).clearFocus()
        focusPlate = !focusPlate
    } else {
        if (viewModel.fieldsSelect.value?.category?.value == null)
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_category)
            )
        else {
            val intent = Intent(this, SelectBrandActivity::class.java)
            intent.putExtra("extraCategoryId",
                viewModel.fieldsSelect.value?.category?.value?.value)

            var brand = if (viewModel.fieldsSelect.value?.brand?.value != null) {
                viewModel.fieldsSelect.value?.brand?.value
            } else {
                null
            }

            if (brand != null)
                intent.putExtra("extraSelectedBrandObj",
                    viewModel.fieldsSelect.value?.brand?.value)


            startActivityForResult(
                intent, PICK_REQUEST_SELECT_BRAND
            )
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        }
    }

    /**
     * A brand must be chosen first. Its id goes to the model picker, and the !! cannot fail
     * because of the null check just above. The current model, if any, is sent for preselection.
     */
    private fun clickModel() {
        findViewById<TextView>(R.id.textViewModel).requestFocus()
        if (viewModel.fieldsSelect.value?.brand?.value == null)
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_brand)
            )
        else {
            val intent = Intent(this, SelectModelActivity::class.java)
            intent.putExtra("extraBrandId",
                viewModel.fieldsSelect.value?.brand?.value!!.id)

            var model = if (viewModel.fieldsSelect.value?.model?.value != null) {
                viewModel.fieldsSelect.value?.model?.value
            } else {
                null
            }

            if (model != null)
                intent.putExtra("extraSelectedModelObj",
                    viewModel.fieldsSelect.value?.model?.value)


            startActivityForResult(
                intent, PICK_REQUEST_SELECT_MODEL
            )
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        }
    }

    /**
     * A model must be chosen first. Its id goes to the version picker, and the current version, if
     * any, is sent for preselection.
     */
    private fun clickVersion() =
        if (viewModel.fieldsSelect.value?.model?.value == null)
            Util.showSnackbar(this as Activity,
                getString(R.string.advertisement_msg_error_empty_model))
        else {
            val intent = Intent(this, SelectVersionActivity::class.java)
            intent.putExtra("extraModelId",
                viewModel.fieldsSelect.value?.model?.value?.id)

            var model = if (viewModel.fieldsSelect.value?.version?.value != null) {
                viewModel.fieldsSelect.value?.version?.value
            } else {
                null
            }

            if (model != null)
                intent.putExtra("extraSelectedVersionObj",
                    viewModel.fieldsSelect.value?.version?.value)


            startActivityForResult(
                intent, PICK_REQUEST_SELECT_VERSION
            )
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        }

    /**
     * Offers years from mMinYear through the current calendar year and sends the current
     * fabrication year, or null, as the preselection. The result returns under
     * PICK_REQUEST_SELECT_YEAR_FABRICATION.
     */
    private fun clickYearStart() {
        val calendar = Calendar.getInstance()
        val maxYear = calendar.get(Calendar.YEAR)

        val intent = Intent(this, SelectYearActivity::class.java)
        intent.putExtra("extraMinYear", mMinYear)
        intent.putExtra("extraMaxYear", maxYear)
        intent.putExtra("extraSelectedYear",
            if (viewModel.fieldsSelect.value?.yearFabrication?.value != null)
                viewModel.fieldsSelect.value?.yearFabrication?.value
            else null)
        startActivityForResult(
            intent, PICK_REQUEST_SELECT_YEAR_FABRICATION
        )
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * With no fabrication year, the range runs from mMinYear to the next calendar year. Once one
     * is chosen, the range shrinks to that year and the next, e.g. fabrication 2010 gives model
     * years 2010 to 2011.
     */
    private fun clickYearEnd() {
        val calendar = Calendar.getInstance()
        var minYear: Int = mMinYear
        var maxYear: Int = calendar.get(Calendar.YEAR) + 1

        if (viewModel.fieldsSelect.value?.yearFabrication?.value != null) {
            minYear = viewModel.fieldsSelect.value?.yearFabrication?.value ?: 0
            maxYear = minYear + 1
        }

        val intent = Intent(this, SelectYearActivity::class.java)
        intent.putExtra("extraMinYear", minYear)
        intent.putExtra("extraMaxYear", maxYear)
        intent.putExtra("extraSelectedYear", viewModel.fieldsSelect.value?.yearModel?.value)

        startActivityForResult(
            intent, PICK_REQUEST_SELECT_YEAR_MODEL
        )
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    /**
     * Opens the fuel picker. The current fuel is sent only when one is set, under the same key
     * that onActivityResult reads back.
     */
    private fun clickFuel() {
        val intent = Intent(this, SelectFuelActivity::class.java)

        var model = if (viewModel.fieldsSelect.value?.fuel?.value != null) {
            viewModel.fieldsSelect.value?.fuel?.value
        } else {
            null
        }

        if (model != null)
            intent.putExtra("extraSelectedFuelObj",
                viewModel.fieldsSelect.value?.fuel?.value)

        startActivityForResult(
            intent, PICK_REQUEST_SELECT_FUEL
        )
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    /**
     * Opens the gear picker with the current gear preselected when set. The field is hidden for
     * motorcycles.
     */
    private fun clickGear() {
        val intent = Intent(this, SelectGearActivity::class.java)

        var model = if (viewModel.fieldsSelect.value?.gear?.value != null) {
            viewModel.fieldsSelect.value?.gear?.value
        } else {
            null
        }

        if (model != null)
            intent.putExtra("extraSelectedGearObj",
                viewModel.fieldsSelect.value?.gear?.value)


        startActivityForResult(
            intent, PICK_REQUEST_SELECT_GEAR
        )
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    /**
     * Opens the colour picker with the current colour preselected when set.
     */
    private fun clickColor() {
        val intent = Intent(this, SelectColorActivity::class.java)
        var model = if (viewModel.fieldsSelect.value?.color?.value != null) {
            viewModel.fieldsSelect.value?.color?.value
        } else {
            null
        }

        if (model != null)
            intent.putExtra("extraSelectedColorObj",
                viewModel.fieldsSelect.value?.color?.value)


        startActivityForResult(
            intent, PICK_REQUEST_SELECT_COLOR
        )
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    /**
     * Opens the door picker with the current door count preselected when set. The field is hidden
     * for motorcycles.
     */
    private fun clickDoor() {
        val intent = Intent(this, SelectDoorActivity::class.java)

        var model = if (viewModel.fieldsSelect.value?.door?.value != null) {
            viewModel.fieldsSelect.value?.door?.value
        } else {
            null
        }

        if (model != null)
            intent.putExtra("extraSelectedDoorObj",
                viewModel.fieldsSelect.value?.door?.value)


        startActivityForResult(
            intent, PICK_REQUEST_SELECT_DOOR
        )
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    /**
     * Opens the seat picker with the current seat count preselected when set. The field is hidden
     * for motorcycles.
     */
    private fun clickSeat() {
        val intent = Intent(this, SelectSeatActivity::class.java)

        var model = if (viewModel.fieldsSelect.value?.seat?.value != null) {
            viewModel.fieldsSelect.value?.seat?.value
        } else {
            null
        }

        if (model != null)
            intent.putExtra("extraSelectedSeatObj",
                viewModel.fieldsSelect.value?.seat?.value)


        startActivityForResult(
            intent, PICK_REQUEST_SELECT_SEAT
        )
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    /**
     * The region has no prerequisite. A change to a different region clears the city in
     * onActivityResult.
     */
    private fun clickRegion() {
        val intent = Intent(this, SelectRegionActivity::class.java)

        var model = if (viewModel.fieldsSelect.value?.region?.value != null) {
            viewModel.fieldsSelect.value?.region?.value
        } else {
            null
        }

        if (model != null)
            intent.putExtra("extraSelectedRegionObj",
                viewModel.fieldsSelect.value?.region?.value)


        startActivityForResult(
            intent, PICK_REQUEST_SELECT_REGION
        )
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    /**
     * A region must be chosen first. The whole region object is passed so the picker can list its
     * cities, and the current city is sent for preselection.
     */
    private fun clickCity() =
        if (viewModel.fieldsSelect.value?.region?.value == null)
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_region)
            )
        else {
            val intent = Intent(this, SelectCityActivity::class.java)
            intent.putExtra("extraRegionObj",
                viewModel.fieldsSelect.value?.region?.value)

            var model = if (viewModel.fieldsSelect.value?.city?.value != null) {
                viewModel.fieldsSelect.value?.city?.value
            } else {
                null
            }

            if (model != null)
                intent.putExtra("extraSelectedCityObj", model)


            startActivityForResult(
                intent, PICK_REQUEST_SELECT_CITY
            )
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        }

    /**
     * The delete action exists only in edit mode. Returning true shows the menu in both modes.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (viewModel.isEdition.value != null) {
            menuInflater.inflate(R.menu.actions_delete, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = true
        when (item.itemId) {
            // The toolbar's up arrow follows the same path as the system back button, including
            // the confirmation for a new ad.
            android.R.id.home ->
                onBackPressed()
            // Deleting waits for confirmation in a bottom sheet. The outcome of removeAd
            // arrives through the isRemoved observer.
            R.id.action_delete -> {
                // Confirmation sheet with title, message and a callback that runs only on confirm.
                val fragment = BottomSheetDefault()
                fragment.newInstance(getString(R.string.advertisement_title),
                    getString(R.string.advertisement_mensssage), object : BottomSheetDefault.CallBack {
                        override fun callBack() {
                            // The held vehicle gets the edited ad's id only on Next; removal reads it now.
                            viewModel.vehicle.value?.vehicleId = mVehicleEditing?.vehicleId
                            launch { viewModel.removeAd() }
                        }
                    }).show(supportFragmentManager,
                    UpdateUserBottomSheet.FRAGMENT_KEY)
            }
            else -> {
                result = super.onOptionsItemSelected(item)
            }
        }
        return result
    }

    /**
     * Edit mode closes at once. A new ad first asks for confirmation. super.onBackPressed is never
     * called, so back never finishes the screen by itself.
     */
    override fun onBackPressed() {
        if (viewModel.isEdition.value != null)
            closeActivity()
        else {
            val bsd = BottomSheetDefault()
            bsd.newInstance(getString(R.string.advertisement_dialog_title_close_create),
                getString(R.string.advertisement_dialog_message_close_create), object : BottomSheetDefault.CallBack {
                    override fun callBack() {
                        closeActivity()
                    }
                }).show(supportFragmentManager,
                UpdateUserBottomSheet.FRAGMENT_KEY)
        }
    }

    /**
     * Resets the local holder to an empty Vehicle before finishing, and plays the reverse slide.
     */
    private fun closeActivity() {
        LocalAdvertisementDao.setVehicleHolder(this, Vehicle())
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Each picker branch acts only on RESULT_OK. Any other result code leaves the previous
     * selection unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Step 2 reported completion, so RESULT_OK is passed on to whoever started this screen and
        // the screen closes.
        if (requestCode == PICK_REQUEST_PAGE_NAVIGATION) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            }
        } else if (requestCode == PICK_REQUEST_SELECT_BRAND) {
            if (resultCode == RESULT_OK) {
                val data = data?.getSerializableExtra("extraSelectedBrandObj")
                val brand: Brand = data as Brand
                // An id of 0 or less is ignored. Assigning a brand fires its observer, which
                // clears the selections that depend on the brand; the model branch below works the
                // same way.
                if (brand.id > 0) {
                    viewModel.fieldsSelect.value?.brand?.value = brand
                }
            }
        } else if (requestCode == PICK_REQUEST_SELECT_MODEL) {
            if (resultCode == RESULT_OK) {
                val data = data?.getSerializableExtra("extraSelectedModelObj")
                val model: Model = data as Model
                if (model.id > 0) {
                    viewModel.fieldsSelect.value?.model?.value = model
                }
            }
        } else if (requestCode == PICK_REQUEST_SELECT_VERSION) {
            if (resultCode == RESULT_OK) {
                val data = data?.getSerializableExtra("extraSelectedVersionObj")
                val versioni: Version = data as Version
                if (versioni.id > 0) {
                    viewModel.fieldsSelect.value?.version?.value = versioni
                }
            }
        } else if (requestCode == PICK_REQUEST_SELECT_YEAR_FABRICATION) {
            if (resultCode == RESULT_OK) {
                // getIntExtra defaults to 0, so a missing year fails the > 0 test and is ignored.
                // A stored fabrication year fires its observer and clears its dependents.
                val data =
                    data?.getIntExtra("extraSelectedYear", 0)
                if (data != null && data > 0) {
                    viewModel.fieldsSelect.value?.yearFabrication?.value = data
                }
            }
        } else if (requestCode == PICK_REQUEST_SELECT_YEAR_MODEL) {
            if (resultCode == RESULT_OK) {
                val data =
                    data?.getIntExtra("extraSelectedYear", 0)
                if (data != null && data > 0) {
                    viewModel.fieldsSelect.value?.yearModel?.value = data
                }
            }
        } else if (requestCode == PICK_REQUEST_SELECT_FUEL) {
            if (resultCode == RESULT_OK) {
                val data =
                    data?.getSerializableExtra("extraSelectedFuelObj")
                val fuel: Fuel = data as Fuel
                if (fuel.id > 0) {
                    viewModel.fieldsSelect.value?.fuel?.value = fuel
                }
            }
        } else if (requestCode == PICK_REQUEST_SELECT_GEAR) {
            if (resultCode == RESULT_OK) {
                val data =
                    data?.getSerializableExtra("extraSelectedGearObj")
                val gear: Gear = data as Gear
                if (gear.id > 0) {
                    viewModel.fieldsSelect.value?.gear?.value = gear
                }
            }
        } else if (requestCode == PICK_REQUEST_SELECT_COLOR) {
            if (resultCode == RESULT_OK) {
                val data =
                    data?.getSerializableExtra("extraSelectedColorObj")
                val color: Color = data as Color
                if (color.id > 0) {
                    viewModel.fieldsSelect.value?.color?.value = color
                }
            }
        } else if (requestCode == PICK_REQUEST_SELECT_DOOR) {
            if (resultCode == RESULT_OK) {
                val data =
                    data?.getSerializableExtra("extraSelectedDoorObj")
                val door: Door = data as Door
                if (door.id > 0) {
                    viewModel.fieldsSelect.value?.door?.value = door
                }
            }
        } else if (requestCode == PICK_REQUEST_SELECT_SEAT) {
            if (resultCode == RESULT_OK) {
                val data =
                    data?.getSerializableExtra("extraSelectedSeatObj")
                val seat: Seat = data as Seat
                if (seat.id > 0) {
                    viewModel.fieldsSelect.value?.seat?.value = seat
                }
            }
        } else if (requestCode == PICK_REQUEST_SELECT_REGION) {
            if (resultCode == RESULT_OK) {
                val data =
                    data?.getSerializableExtra("extraSelectedRegionObj")
                val region: Region = data as Region
                if (region.id > 0) {
                    // The comparison must run before the assignment. Picking a different region
                    // clears the city, while picking the same region again keeps it.
                    if (region.id != viewModel.fieldsSelect.value?.region?.value?.id)
                        viewModel.fieldsSelect.value?.city?.value = null
                    viewModel.fieldsSelect.value?.region?.value = region
                }
            }
        } else if (requestCode == PICK_REQUEST_SELECT_CITY) {
            if (resultCode == RESULT_OK) {
                val data =
                    data?.getSerializableExtra("extraSelectedCityObj")
                val city: City = data as City
                if (city.id > 0) {
                    viewModel.fieldsSelect.value?.city?.value = city
                }
            }
        }
    }


    /**
     * Runs on every return to the foreground, including after each picker and after step 2.
     */
    override fun onResume() {
        super.onResume()
        viewModel.updateVehicleLocal(this)
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a snackbar; only the
     * final else returns true. For example, fabrication 2010 with model year 2009 fails, and 2010
     * with 2010 passes. Failures on mileage and plate also move focus to that field. Door, gear,
     * seat and the accessory list are required only when isCarOrTruck() holds.
     */
    private fun validFilds(): Boolean {
        // resultado da validacao
        var isValid = false

        if (viewModel.fieldsSelect.value?.category?.value == null)
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_category)
            )
        else if (viewModel.fieldsSelect.value?.brand?.value == null)
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_brand)
            )
        else if (viewModel.fieldsSelect.value?.model?.value == null)
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_model)
            )
        else if (viewModel.fieldsSelect.value?.version?.value == null)
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_version)
            )
        else if (viewModel.fieldsSelect.value?.yearFabrication?.value == null)
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_year_fabrication)
            )
        else if (viewModel.fieldsSelect.value?.yearModel?.value == null) {
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_year_model)
            )
        } else if (viewModel.fieldsSelect.value?.yearModel?.value!! < viewModel.fieldsSelect.value?.yearFabrication?.value!!) {
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_year_model_less_than_fabrication)
            )
        } else if (viewModel.fieldsSelect.value?.mileage?.value == null) {
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_mileage)
            )
            findViewById<EditText>(R.id.editTextKm).requestFocus()
        } else if (viewModel.fieldsSelect.value?.plate?.value == null || viewModel.fieldsSelect.value?.plate?.value?.length!! < 6) {
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_plate)
            )
            findViewById<EditText>(R.id.editTextPlate).requestFocus()
        } else if (viewModel.fieldsSelect.value?.color?.value == null) {
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_color)
            )
            return false
        } else if (viewModel.fieldsSelect.value?.fuel?.value == null) {
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_fuel)
            )
            return false
        } else if (viewModel.isCarOrTruck() && viewModel.fieldsSelect.value?.door?.value == null) {
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_door)
            )
            return false
        } else if (viewModel.isCarOrTruck() && viewModel.fieldsSelect.value?.gear?.value == null) {
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_gear)
            )
            return false
        } else if (viewModel.isCarOrTruck() && viewModel.fieldsSelect.value?.seat?.value == null) {
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_seat)
            )
            return false
        } else if (viewModel.isCarOrTruck() && viewModel.fieldsSelect.value?.accessoryList?.value?.isEmpty()!!) {
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_accessories)
            )
            return false
        } else if (viewModel.fieldsSelect.value?.region?.value == null) {
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_region)
            )
            return false
        } else if (viewModel.fieldsSelect.value?.city?.value == null) {
            Util.showSnackbar(
                this as Activity,
                getString(R.string.advertisement_msg_error_empty_city)
            )
            return false
        } else
            isValid = true

        return isValid
    }

    /**
     * First sets every complete-group entry's checked state to the given item's state. Then it
     * adds each checked entry that is not already in the selected list, so nothing is added twice.
     * It never removes anything; removal happens in the row's check-change listener. It ends by
     * redrawing the list.
     */
    fun setComplete(item: Accessory) {
        mAccessoryList?.forEach { it ->
            if (it.isCompleteGroup) {
                it.isChecked = item.isChecked
            }
        }
        mAccessoryList?.forEach { it ->
            if (it.isChecked && !viewModel.fieldsSelect.value?.accessoryList?.value?.contains(it)!!) {
                viewModel.fieldsSelect.value?.accessoryList?.value?.add(it)
            }
        }
        adapterAcessory.notifyDataSetChanged()
    }
}
