/*
 * Lets the user edit the minimum and maximum price of the shared vehicle search filter. onCreate
 * binds the views, loads the filter from App.getCurrentFilter and fills the two fields through
 * initForm. onClick then either clears both prices or parses, checks and saves them back through
 * App.setCurrentFilter. Both buttons and the toolbar up arrow end in onBackPressed, which finishes
 * the screen with a slide transition. priceMin and priceMax hold the last values loaded or parsed,
 * with 0 meaning unset.
 */
package br.com.melmera.socarrao.filter

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.utils.NumberTextWatcher
import br.com.melmera.socarrao.utils.Util

class FilterPriceRangeActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Read once in onCreate and written back whole through App.setCurrentFilter on Clear or on a
     * valid Ok.
     */
    lateinit var mVehicleSearchFilter: VehicleSearchFilter

    lateinit var toolbar: Toolbar

    lateinit var textViewBtnFilterClear: TextView
    lateinit var textViewBtnFilterOk: TextView

    var priceMin: Int = 0
    var priceMax: Int = 0

    lateinit var editTextPriceMin: EditText
    lateinit var editTextPriceMax: EditText

    //**********************************************************************************************
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_price_range);
        toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)

        editTextPriceMin = findViewById(R.id.editTextPriceMin)
        editTextPriceMax = findViewById(R.id.editTextPriceMax)

        textViewBtnFilterClear = findViewById(R.id.textViewBtnFilterClear)
        textViewBtnFilterOk = findViewById(R.id.textViewBtnFilterOk)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.title_screen_filter))

        textViewBtnFilterClear.setOnClickListener(this)
        textViewBtnFilterOk.setOnClickListener(this)

        // Must run before initForm, which reads this filter's prices.
        mVehicleSearchFilter = App.getCurrentFilter(this)

        initForm()

    }

    /**
     * The watchers are attached before the fields are filled, so the loaded values also pass
     * through them.
     */
    private fun initForm() {

        editTextPriceMin.addTextChangedListener(NumberTextWatcher(editTextPriceMin, 0))
        editTextPriceMax.addTextChangedListener(NumberTextWatcher(editTextPriceMax, 0))

        // Prices are loaded only as a pair: a saved filter with priceMin 5000 and priceMax 0
        // leaves both fields empty.
        if ((mVehicleSearchFilter.priceMin > 0) && (mVehicleSearchFilter.priceMax > 0) ) {
            priceMin = mVehicleSearchFilter.priceMin
            priceMax = mVehicleSearchFilter.priceMax
        }

        // A zero price shows as an empty field rather than "0".
        editTextPriceMin.setText(if (priceMin > 0) priceMin.toString() else "")
        editTextPriceMax.setText(if (priceMax > 0) priceMax.toString() else "")

    }

    //**********************************************************************************************

    override fun onClick(v: View?) {
        when {
            // Clear resets both prices to 0, saves the filter and leaves the screen without
            // reading the fields.
            v == textViewBtnFilterClear -> {
                mVehicleSearchFilter.priceMin = 0
                mVehicleSearchFilter.priceMax = 0
                editTextPriceMin.setText("")
                editTextPriceMax.setText("")
                App.setCurrentFilter(this, mVehicleSearchFilter)
                Util.hideKeyboard(this, currentFocus)
                Util.showShortToastMessage(this, getString(R.string.filter_msg_cleaned))
                onBackPressed()
            }
            v == textViewBtnFilterOk -> {
                try {
                    var mascaraMin = editTextPriceMin.text.toString()
                    var mascaraMax = editTextPriceMax.text.toString()

                    // An empty field counts as 0; a max of 0 is no upper limit, so a min alone passes.
                    mascaraMin = if (editTextPriceMin.text.toString().isEmpty()) "0" else mascaraMin
                    mascaraMax = if (editTextPriceMax.text.toString().isEmpty()) "0" else mascaraMax

                    // strip the thousands separators added by the number mask
                    priceMin = mascaraMin.replace(".", "").toInt()
                    priceMax = mascaraMax.replace(".", "").toInt()

                    // With min 20000 and max 15000 the error shows, nothing is saved and the
                    // screen stays open. Min 20000 with max 0 is accepted.
                    if (priceMax > 0 && priceMin > priceMax) {
                        Util.showSnackbar(this, getString(R.string.filter_error_price_max_less_than_min))
                    } else {
                        mVehicleSearchFilter.priceMin = priceMin
                        mVehicleSearchFilter.priceMax = priceMax
                        App.setCurrentFilter(this, mVehicleSearchFilter)
                        Util.hideKeyboard(this, currentFocus)
                        onBackPressed()
                    }
                } catch (e: Exception) {
                    // On a parse failure the screen stays open and the saved filter is left
                    // unchanged, though priceMin may already hold the new value.
                    e.printStackTrace()
                    Util.showShortToastMessage(this, getString(R.string.filter_error_wrong_min_or_max_value))
                }
            }
        }

    }


    //**********************************************************************************************

    override fun onCreateOptionsMenu(menu: Menu)
            : Boolean {

        // Returning true lets the options menu show; no items are added to it here.
        return true

    }

    override fun onOptionsItemSelected(item: MenuItem)
            : Boolean {

        when (item.itemId) {
            // The toolbar up arrow closes the screen the same way the buttons do.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }

    }

    /**
     * Finishes without calling super, then sets the exit animation; the transition call comes
     * after finish so it applies to this close.
     */
    override fun onBackPressed() {

        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)

    }
}
