/*
 * Lets the user pick one vehicle category for the shared search filter through a radio group whose
 * buttons carry the category value as a string tag. onCreate loads the current filter from App,
 * copies its categoryType into mSelectedCategoryType and pre-checks the matching button. The
 * change listener then keeps that string and the button text colours in step with the checked
 * button. Only the Ok and Clear buttons write the value back through App.setCurrentFilter; Ok also
 * closes the screen, while leaving by back or the home arrow saves nothing.
 */
package br.com.melmera.socarrao.filter

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.utils.Util
import com.google.firebase.crashlytics.FirebaseCrashlytics

class FilterCategoryActivity : AppCompatActivity(), View.OnClickListener {

    val TAG = javaClass.simpleName
    lateinit var layoutContent: RelativeLayout
    lateinit var textViewBtnFilterClear: TextView
    lateinit var textViewBtnFilterOk: TextView

    lateinit var mVehicleSearchFilter: VehicleSearchFilter
    /**
     * Held as a string so it can be matched against button tags, and converted with toInt only
     * when saved; "0" is what Clear stores.
     */
    var mSelectedCategoryType: String = "0"
    lateinit var radioGroupCategoryType: RadioGroup
    lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_filter_category)
        toolbar = findViewById(R.id.toolbar)
        layoutContent = findViewById(R.id.layoutContent)
        radioGroupCategoryType = findViewById(R.id.radioGroupCategoryType)
        textViewBtnFilterClear = findViewById(R.id.textViewBtnFilterClear)
        textViewBtnFilterOk = findViewById(R.id.textViewBtnFilterOk)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.title_screen_filter_category))

        textViewBtnFilterClear.setOnClickListener(this)
        textViewBtnFilterOk.setOnClickListener(this)

        mVehicleSearchFilter = App.getCurrentFilter(this)
        mSelectedCategoryType = mVehicleSearchFilter.categoryType.toString()
        // Must run after mSelectedCategoryType is read from the filter, because configRadioGroup
        // finds the button to pre-check by that value.
        configRadioGroup()

    }

    private fun configRadioGroup() {

        // The tag must equal the exact string, e.g. categoryType 3 looks for tag "3"; if no button
        // matches, nothing is checked.
        val radioButton: RadioButton? =
            radioGroupCategoryType.findViewWithTag<RadioButton>(mSelectedCategoryType)
        if (radioButton != null) {
            radioGroupCategoryType.check(radioButton.id)
        }

        radioGroupCategoryType.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == -1) return@setOnCheckedChangeListener
            val radioButton = group!!.findViewById<View>(checkedId) as RadioButton
            // Every button is reset first, so only the newly checked one ends up highlighted.
            resetRadioButtonsTextColor()
            mSelectedCategoryType = (radioButton.tag as String).toString()
            radioButton.setTextColor(ContextCompat.getColor(this,R.color.selectedFilter))
        }
    }

    private fun resetRadioButtonsTextColor() {
        try {
            // Only direct children that are RadioButtons are recoloured; any other child views are
            // skipped.
            for(position: Int in 0 until  (radioGroupCategoryType.childCount)){
                val child: View = radioGroupCategoryType.getChildAt(position)
                if(child is RadioButton){
                    child.setTextColor(ContextCompat.getColor(this,R.color.black_333))
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    override fun onClick(view: View?) {
        // Compares against the two button instances; clicks from any other view do nothing.
        if (view == textViewBtnFilterClear) {
            mSelectedCategoryType = "0"
            radioGroupCategoryType.clearCheck()
            resetRadioButtonsTextColor()
            // Stored right away, so the cleared category is kept even though this screen stays
            // open.
            mVehicleSearchFilter.categoryType = mSelectedCategoryType.toInt()
            App.setCurrentFilter(this, mVehicleSearchFilter)
            Util.showShortToastMessage(
                this,
                getString(R.string.filter_msg_cleaned)
            )
        } else if (view == textViewBtnFilterOk) {
            mVehicleSearchFilter.categoryType = mSelectedCategoryType.toInt()
            Log.d(TAG, "Categoria selecionada: ${mVehicleSearchFilter.categoryType}")
            App.setCurrentFilter(this, mVehicleSearchFilter)
            onBackPressed()
        }

    }



    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without inflating a menu, so the toolbar shows only the home arrow.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // handle arrow click here
        if (item.itemId == android.R.id.home) {
            onBackPressed() // close this activity and return to the previous activity (if there is any)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Ok, back and the home arrow all end here, closing with the same slide animation and no save
     * of their own.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

    }


}
