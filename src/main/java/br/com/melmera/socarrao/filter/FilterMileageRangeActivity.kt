/*
 * Lets the user edit the minimum and maximum mileage of the shared vehicle search filter. onCreate
 * binds the views, loads the current filter from App, then calls initForm to fill both fields. The
 * OK button parses both fields, rejects a minimum above the maximum, saves through
 * App.setCurrentFilter and closes the screen. The clear button stores 0 for both bounds and puts
 * the default range back in the fields.
 */
package br.com.melmera.socarrao.filter

import android.os.Bundle
import android.util.Log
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

import com.google.firebase.crashlytics.FirebaseCrashlytics

class FilterMileageRangeActivity : AppCompatActivity(), View.OnClickListener {

    private val TAG = this::class.java.simpleName

    lateinit var toolbar: Toolbar
    lateinit var editTextMileageStart: EditText
    lateinit var editTextMileageMax: EditText
    lateinit var textViewBtnFilterClear: TextView
    lateinit var textViewBtnFilterOk: TextView

    /**
     * The default range of 0 to 2000000 is only shown in the fields. In the stored filter, 0 means
     * no bound is set.
     */
    private val mMileageMaxLocalReference   = 2000000
    private var mMileageMinLocalReference   = 0
    private var mMileageMin                 = mMileageMinLocalReference
    private var mMileageMax                 = mMileageMaxLocalReference

    lateinit var mVehicleSearchFilter: VehicleSearchFilter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_mileage_range)

        toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
        editTextMileageStart = findViewById(R.id.editTextMileageStart)
        editTextMileageMax = findViewById(R.id.editTextMileageMax)
        textViewBtnFilterClear = findViewById(R.id.textViewBtnFilterClear)
        textViewBtnFilterOk = findViewById(R.id.textViewBtnFilterOk)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.title = getString(R.string.title_screen_filter_mileage)

        textViewBtnFilterClear.setOnClickListener(this)
        textViewBtnFilterOk.setOnClickListener(this)

        // This must run before initForm, which reads the loaded filter.
        mVehicleSearchFilter = App.getCurrentFilter(this)

        initForm()
    }

    private fun initForm() {
        // The watchers are attached before the setText calls below, so the initial values also
        // pass through them.
        editTextMileageStart.addTextChangedListener(NumberTextWatcher(editTextMileageStart, 0))
        editTextMileageMax.addTextChangedListener(NumberTextWatcher(editTextMileageMax, 0))

        // Only positive stored values replace the defaults. For example, a stored min of 0 and max
        // of 50000 shows "0" and "50000".
        if(mVehicleSearchFilter.mileageMin > 0)
            mMileageMin = mVehicleSearchFilter.mileageMin

        if(mVehicleSearchFilter.mileageMax > 0)
            mMileageMax = mVehicleSearchFilter.mileageMax

        editTextMileageStart.setText(mMileageMin.toString())
        editTextMileageMax.setText(mMileageMax.toString())
    }


    override fun onClick(v: View?) {
        if(v == textViewBtnFilterClear) {
            // Clearing saves 0 (unset) while the fields show the default range. mMileageMin and
            // mMileageMax stay as they were until OK parses the text again.
            mVehicleSearchFilter.mileageMin = 0
            mVehicleSearchFilter.mileageMax = 0
            editTextMileageStart.setText(mMileageMinLocalReference.toString())
            editTextMileageMax.setText(mMileageMaxLocalReference.toString())

            // The cleared filter is saved at once, and the screen stays open.
            App.setCurrentFilter(this, mVehicleSearchFilter)

            Util.hideKeyboard(this, currentFocus)
            Util.showShortToastMessage(this, getString(R.string.filter_msg_cleaned))
        }

        else if(v == textViewBtnFilterOk) {
            try {
                // The text of each field is parsed again on every press. Any parse exception goes
                // to the catch below.
                mMileageMin = Util.floatStringToInt(editTextMileageStart.text.toString())
                mMileageMax = Util.floatStringToInt(editTextMileageMax.text.toString())

                Log.d(TAG, "Quilometragem: $mMileageMin - $mMileageMax")

                // Equal bounds are accepted. With min 10000 and max 5000, only the snackbar
                // appears: nothing is saved and the screen stays open.
                if(mMileageMin > mMileageMax){
                    Util.showSnackbar(this, getString(R.string.filter_error_mileage_max_less_than_min))
                }
                else {
                    // Confirming the default range stores 2000000 as the max, not the unset value
                    // 0.
                    mVehicleSearchFilter.mileageMin = mMileageMin
                    mVehicleSearchFilter.mileageMax = mMileageMax

                    App.setCurrentFilter(this, mVehicleSearchFilter)
                    Util.hideKeyboard(this, currentFocus)
                    onBackPressed()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(ex)
                Util.showShortToastMessage(
                    this,
                    getString(R.string.filter_error_wrong_min_or_max_value)
                )
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId
        // The toolbar's up arrow goes through onBackPressed, so both exits use the same slide-out
        // animation.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * The screen closes without returning a result. Changes reach other code only through
     * App.setCurrentFilter.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }


    /**
     * Returning true without inflating anything leaves the toolbar with only the up button.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

}
