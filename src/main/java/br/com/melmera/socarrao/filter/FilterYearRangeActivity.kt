/*
 * Lets the user set a start and end year on the shared vehicle search filter. On creation it reads
 * the current filter from App, fills the two fields and wires the clear and OK buttons to onClick.
 * Clear sets both years to zero. OK writes the parsed years. Both save the filter back through App
 * and then close the screen, so the caller sees the change once this activity finishes. A year of
 * zero or less means no bound and shows as an empty field.
 */
package br.com.melmera.socarrao.filter

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.utils.Util

class FilterYearRangeActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Working copy of the filter. It is loaded in onCreate before initForm reads it, and it is
     * written back through App.setCurrentFilter on clear or OK.
     */
    lateinit var mVehicleSearchFilter: VehicleSearchFilter
    lateinit var toolbar: Toolbar
    lateinit var editTextStartYear: TextView
    lateinit var editTextEndYear: TextView
    lateinit var textViewBtnFilterClear: TextView
    lateinit var textViewBtnFilterOk: TextView

    val yearMinReference = 1925

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_year_range)

        toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
        editTextStartYear = findViewById(R.id.editTextStartYear)
        editTextEndYear = findViewById(R.id.editTextEndYear)
        textViewBtnFilterClear = findViewById(R.id.textViewBtnFilterClear)
        textViewBtnFilterOk = findViewById(R.id.textViewBtnFilterOk)

        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.title = getString(R.string.title_screen_filter)


        //starts all listeners for the screen buttons
        textViewBtnFilterClear.setOnClickListener(this)
        textViewBtnFilterOk.setOnClickListener(this)


        //loading the selected items in the screen form
        mVehicleSearchFilter = App.getCurrentFilter(this)
        // Must come after the filter is assigned, because initForm reads the lateinit field and
        // would throw if it were unset.
        initForm()
    }


    /**
     * Years of zero or less count as unset and show as blank: yearStart 0 gives an empty field,
     * while 1998 shows "1998".
     */
    private fun initForm() {

        //start
        editTextStartYear.text = if (mVehicleSearchFilter.yearStart > 0) mVehicleSearchFilter.yearStart.toString() else ""
        //end
        editTextEndYear.text = if (mVehicleSearchFilter.yearEnd > 0) mVehicleSearchFilter.yearEnd.toString() else ""
    }

    override fun onClick(v: View?) {

        if (v == textViewBtnFilterClear) {

            //clean filter
            mVehicleSearchFilter.yearStart = 0
            mVehicleSearchFilter.yearEnd = 0
            editTextStartYear.text = ""
            editTextEndYear.text = ""
            // Zero in both years is the same unset state that initForm shows as empty, so
            // reopening the screen shows blank fields.
            App.setCurrentFilter(this, mVehicleSearchFilter)
            Util.hideKeyboard(this, this.currentFocus)

            //feedback message to the user
            Util.showShortToastMessage(this, getString(R.string.filter_msg_cleaned))
            onBackPressed()

        } else if (v == textViewBtnFilterOk) {

            val startYear = editTextStartYear.text.toString()
            val endYear = editTextEndYear.text.toString()

            // Both fields are required. If one is filled and the other is empty, control falls to
            // the snackbar branch below and nothing is saved.
            if (!startYear.isEmpty() && !endYear.isEmpty()) {

                val start = Integer.parseInt(startYear)
                val end = Integer.parseInt(endYear)

                // Equal years pass, so 2010 to 2010 keeps a single year. 2015 to 2010 stays on
                // screen with an error and leaves the filter unchanged.
                if (start > end) {
                    Util.showSnackbar(
                        this@FilterYearRangeActivity,
                        getString(R.string.filter_error_start_year_less_than_end_year)
                    )
                    return
                }


                //filter years
                mVehicleSearchFilter.yearStart = start
                mVehicleSearchFilter.yearEnd = end
                App.setCurrentFilter(this, mVehicleSearchFilter)
                Util.hideKeyboard(this, this.currentFocus)
                onBackPressed()

            } else {
                Util.showSnackbar(
                    this@FilterYearRangeActivity,
                    getString(R.string.filter_enter_the_years)
                )
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        // Handle item selection
        when (item.itemId) {
            // The toolbar up arrow, enabled in onCreate, leaves the screen the same way as the
            // buttons do.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Clear, OK and the toolbar up arrow all come through here, so each of them closes the screen
     * with the left-to-right slide animation.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Returns true without inflating a menu, so the toolbar has no option items besides the up
     * arrow.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

}
