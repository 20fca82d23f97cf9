/*
 * Lets the user choose vehicle body styles for the current search filter. onCreate binds the
 * views, reads the filter from App and takes its body style id list as the working selection, then
 * loadData builds a fixed list of styles. setupRecyclerView marks the styles whose id is in the
 * selection and makes each tap toggle a style and add or remove its id. Clear empties the
 * selection, saves the filter and rebuilds the list, while Ok saves the selection and closes the
 * screen.
 */
package br.com.melmera.socarrao.filter

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Accessory
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.Util
import com.google.firebase.crashlytics.FirebaseCrashlytics

class FilterBodyStyleActivity : AppCompatActivity(), View.OnClickListener {

    val TAG = javaClass.simpleName

    lateinit var toolbar: Toolbar
    lateinit var layoutContent: RelativeLayout
    lateinit var recyclerViewItems: RecyclerView
    lateinit var textViewBtnFilterClear: TextView
    lateinit var textViewBtnFilterOk: TextView
    lateinit var mVehicleSearchFilter: VehicleSearchFilter

    lateinit var mAdapter: RecyclerViewGenericFilterAdapter<Accessory>
    var mBodyStyleList: MutableList<Accessory>? = ArrayList()
    var mBodyStyleSelectedList: MutableList<Int> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_bodystyle)

        toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
        layoutContent = findViewById(R.id.layoutContent)
        recyclerViewItems = findViewById(R.id.recyclerViewItems)
        textViewBtnFilterClear = findViewById(R.id.textViewBtnFilterClear)
        textViewBtnFilterOk = findViewById(R.id.textViewBtnFilterOk)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.title_screen_filter_body_style))

        textViewBtnFilterClear.setOnClickListener(this)
        textViewBtnFilterOk.setOnClickListener(this)

        mVehicleSearchFilter = App.getCurrentFilter(this)
        // The selection must be read before loadData runs, because setupRecyclerView uses it to
        // decide which styles start checked.
        mBodyStyleSelectedList = mVehicleSearchFilter.bodyStyleList

        loadData()
    }

    /**
     * Entries are listed alphabetically by label, but their ids are not in that order; the id is
     * the value kept in the filter's body style list.
     */
    private fun loadData() {
        mBodyStyleList?.add(Accessory(13, "Buggy"))
        mBodyStyleList?.add(Accessory(6, "Conversível"))
        mBodyStyleList?.add(Accessory(7, "Crossover"))
        mBodyStyleList?.add(Accessory(5, "Cupê"))
        mBodyStyleList?.add(Accessory(9, "Furgão"))
        mBodyStyleList?.add(Accessory(1, "Hatch"))
        mBodyStyleList?.add(Accessory(12, "Jipe"))
        mBodyStyleList?.add(Accessory(10, "Monovolume/Minivan"))
        mBodyStyleList?.add(Accessory(8, "Perua/SW"))
        mBodyStyleList?.add(Accessory(4, "Picape"))
        mBodyStyleList?.add(Accessory(2, "Sedã"))
        mBodyStyleList?.add(Accessory(3, "SUV"))
        mBodyStyleList?.add(Accessory(11, "Van"))

        setupRecyclerView()
    }

    override fun onClick(v: View?){
        if(v == textViewBtnFilterClear){
            // The selection is replaced with a new empty list, and that list is stored in the
            // filter and saved at once, so Clear takes effect even without Ok.
            mBodyStyleSelectedList = ArrayList()
            mVehicleSearchFilter.bodyStyleList = mBodyStyleSelectedList
            App.setCurrentFilter(this, mVehicleSearchFilter)

            // Re-init all checks in body style list
            for (i in mBodyStyleList!!){
                // The checks have to be reset here because setupRecyclerView only sets matching
                // items to checked and never unchecks the others.
                i.isChecked = false
            }
            setupRecyclerView()
            Util.showShortToastMessage(this, this.getString(R.string.filter_msg_cleaned))
        } else if(v == textViewBtnFilterOk){
            // Ok is the only place that writes the tapped selection back to the stored filter
            // before the screen closes.
            mVehicleSearchFilter.bodyStyleList = mBodyStyleSelectedList
            App.setCurrentFilter(this, mVehicleSearchFilter)
            this.onBackPressed()
        }
    }

    private fun setupRecyclerView(){
        try {
            recyclerViewItems.layoutManager = LinearLayoutManager(this)
            recyclerViewItems.setHasFixedSize(false)

            if(mBodyStyleList == null){
                mBodyStyleList = ArrayList()
            }

            // Every stored id is compared with every style. For example, a selection of [2, 3]
            // checks Sedã and SUV and leaves the rest as they were.
            for (m: Int in mBodyStyleSelectedList){
                for (item in mBodyStyleList!!){
                    if(m==item.id){
                        item.isChecked = true
                    }
                }
            }

            // A new adapter and click listener are created on each call, so rebuilding after Clear
            // replaces the old ones.
            mAdapter = RecyclerViewGenericFilterAdapter(this, mBodyStyleList!!)
            recyclerViewItems.adapter = mAdapter
            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    try {
                        val m = mAdapter.getItem(position)
                        m.id

                        // A style is toggled only if its id is positive, and every style added in
                        // loadData has an id from 1 to 13. Any other id shows an error toast
                        // instead.
                        if(m.id >0 ) {
                            m.isChecked = !m.isChecked
                            if(m.isChecked){
                                mBodyStyleSelectedList.add(m.id)
                            } else {
                                // Because m.id is an Int, remove deletes the first matching value
                                // from the list, not the item at that index.
                                mBodyStyleSelectedList.remove(m.id)
                            }
                            Log.d(TAG, "Selecionados: $mBodyStyleSelectedList - ${mBodyStyleSelectedList.size}")
                            mAdapter.notifyItemChanged(position)
                        } else {
                            Util.showShortToastMessage(this@FilterBodyStyleActivity, this@FilterBodyStyleActivity.getString(R.string.filter_error_add_option_to_filter))
                        }
                    } catch (exception : Exception){
                        exception.printStackTrace()
                    }
                }
            })

        } catch (e: Exception){
            e.printStackTrace()
            // Setup failures are also reported to Crashlytics, while failures in a tap are only
            // printed.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // No menu is inflated here; returning true just lets the options menu be shown.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        return if (id == android.R.id.home) {
            // The toolbar's up arrow goes through onBackPressed, so it closes the screen with the
            // same transition.
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // The screen closes without calling setCurrentFilter, and the exit slides in from the left
        // and out to the right.
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }


}
