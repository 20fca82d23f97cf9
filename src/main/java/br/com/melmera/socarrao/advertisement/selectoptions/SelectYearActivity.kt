/*
 * Shows a searchable, single-choice list of years and returns the chosen one to the caller.
 * onCreate reads optional bounds and a preselected year from the intent, then builds two lists of
 * the same Year objects in ascending order: mYearListTemp keeps the full range and mYearList is
 * what gets shown. Every time the text changes, mYearList is replaced from mYearListTemp and
 * setupRecyclerView rebuilds the adapter. A tap updates mSelectedYear and the checked flags, and
 * OK sends that value back as the activity result.
 */
package br.com.melmera.socarrao.advertisement.selectoptions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Year
import br.com.melmera.socarrao.utils.containsAnywhere
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.Util

import java.util.ArrayList
import java.util.Calendar

class SelectYearActivity : AppCompatActivity(), View.OnClickListener, OnRefreshListener {

    /**
     * Log tag taken from the runtime class name.
     */
    val TAG = javaClass.simpleName

    /**
     * Intent extra keys, used both for input and for the OK result.
     */
    companion object {
        const val EXTRA_MIN_YEAR = "extraMinYear"
        const val EXTRA_MAX_YEAR = "extraMaxYear"
        const val EXTRA_SELECTED_YEAR = "extraSelectedYear"
    }


    /**
     * The list currently displayed. It is reassigned by the filter and reversed in place by
     * setupRecyclerView.
     */
    private var mYearList: MutableList<Year> = ArrayList()
    /**
     * The full range in ascending order. It is never reversed, so every rebuild starts from
     * ascending order.
     */
    private var mYearListTemp: MutableList<Year> = ArrayList()
    /**
     * Used when the caller gives no EXTRA_MIN_YEAR.
     */
    private var mMinYear = 1920
    /**
     * Zero or less means no upper bound was given, and onCreate replaces it with next year.
     */
    private var mMaxYear = 0
    lateinit var recyclerView: RecyclerView
    lateinit var mAdapter: RecyclerViewGenericSelectOptionAdapter<Year>
    /**
     * Zero means nothing is selected, and OK still returns it as is.
     */
    private var mSelectedYear: Int = 0
    lateinit var textViewBtnOk: TextView
    lateinit var textViewBtnCancel: TextView
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var layoutContent: RelativeLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_option_search)

        if (intent.extras != null) {
            // getIntExtra falls back to 0 only when the key is missing, and hasExtra already rules
            // that out.
            if (intent.hasExtra(EXTRA_MIN_YEAR)) this.mMinYear = intent.getIntExtra(EXTRA_MIN_YEAR, 0)
            if (intent.hasExtra(EXTRA_MAX_YEAR)) this.mMaxYear = intent.getIntExtra(EXTRA_MAX_YEAR, 0)
            if (intent.hasExtra(EXTRA_SELECTED_YEAR)) this.mSelectedYear = intent.getIntExtra(EXTRA_SELECTED_YEAR, 0)
        }

        Log.d(TAG, "minYear: $mMinYear")
        Log.d(TAG, "maxYear: $mMaxYear")
        Log.d(TAG, "mSelectedYear: $mSelectedYear")


        layoutContent = findViewById(R.id.layoutContent)
        recyclerView = findViewById(R.id.recyclerView)
        textViewBtnCancel = findViewById(R.id.textViewBtnCancel)
        textViewBtnOk = findViewById(R.id.textViewBtnOk)
        progressBarHorizontal = findViewById(R.id.progressBarHorizontal)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener(this)

        val tvSearch = findViewById<EditText>(R.id.tvSearch)
        tvSearch.hint = getString(R.string.title_screen_create_ad_select_year)

        textViewBtnCancel.setOnClickListener(this)
        textViewBtnOk.setOnClickListener(this)

        // Default upper bound: next calendar year
        if (mMaxYear <= 0) mMaxYear = Calendar.getInstance().get(Calendar.YEAR) + 1

        // The range is inclusive. For min 2018 and max 2020 this builds 2018, 2019, 2020. If min
        // is greater than max, the list stays empty.
        for (i in mMinYear..mMaxYear) {
            val yearEntity = Year(i)
            // Both lists get the same object, so the checked flag is shared between them.
            if (mSelectedYear == i) yearEntity.isChecked = true
            mYearList.add(yearEntity)
            mYearListTemp.add(yearEntity)
        }

        setupRecyclerView()

        progressBarHorizontal.visibility = View.INVISIBLE
        findViewById<EditText>(R.id.tvSearch).addTextChangedListener(addListener())

        // Clearing the text triggers the empty branch of the TextWatcher, which restores the full
        // list.
        findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
            findViewById<EditText>(R.id.tvSearch).setText("")
            Util.hideKeyboard(this, this.currentFocus)
        }

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }

        Util.hideKeyboard(this, this.currentFocus)

    }

    /**
     * Hides the refresh spinner at once, because there is nothing to reload.
     */
    override fun onRefresh() {
        swipeRefreshLayout.isRefreshing = false
    }

    private fun addListener(): TextWatcher {
        return object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Empty text restores a fresh copy of the full list. Copying keeps the later
                // in-place reverse from changing mYearListTemp.
                if (s.isEmpty()) {
                    mYearList = ArrayList(mYearListTemp)
                    setupRecyclerView()
                    findViewById<ImageButton>(R.id.btnClose).setImageDrawable(ContextCompat.getDrawable(this@SelectYearActivity, R.drawable.ic_svg_search_input))
                } else {
                    findViewById<ImageButton>(R.id.btnClose).setImageDrawable(ContextCompat.getDrawable(this@SelectYearActivity, R.drawable.ic_svg_close))
                    if (mYearListTemp.isNotEmpty()) {
                        // Builds a new list from the full range, so each keystroke filters from
                        // scratch rather than narrowing the previous result. With 2018 to 2020 and
                        // the text "19", only 2019 is left.
                        mYearList = mYearListTemp.filter { it.year.toString().toUpperCase().containsAnywhere(s.toString().toUpperCase()) } as MutableList<Year>
                        setupRecyclerView()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        }
    }

    /**
     * Cancel and OK both close through onBackPressed. Only OK attaches the selected year.
     */
    override fun onClick(v: View?) {
        if (v == textViewBtnCancel) {
            setResult(Activity.RESULT_CANCELED)
            onBackPressed()
        } else if (v == textViewBtnOk) {
            val intent = Intent()
            intent.putExtra(EXTRA_SELECTED_YEAR, mSelectedYear)
            setResult(Activity.RESULT_OK, intent)
            onBackPressed()
        }
    }

    /**
     * Called once at start and again after every filter change. Each call creates a new adapter
     * over the current mYearList.
     */
    private fun setupRecyclerView() {
        try {

            val mLayoutManager = LinearLayoutManager(this)
            recyclerView.layoutManager = mLayoutManager
            recyclerView.setHasFixedSize(false)
            // Adds the divider only on the first call, so repeated rebuilds do not stack extra
            // dividers.
            if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(Util.getDividerList(this, recyclerView, mLayoutManager))

            // Show the most recent years first
            mYearList.reverse()

            mAdapter = RecyclerViewGenericSelectOptionAdapter(this, mYearList)
            recyclerView.adapter = mAdapter

            // The listener is attached to each new adapter, so the click handler always works on
            // the current list.
            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    try {
                        // The position is relative to the displayed, reversed list. A null item
                        // makes the !! throw, and the catch below handles it.
                        val yearEntity = mAdapter.getItem(position) as Year?
                        mSelectedYear = yearEntity!!.year
                        Log.d(TAG, "mSelectedYear: $mSelectedYear")
                        // Only the items shown now are updated, so exactly one visible row ends up
                        // checked.
                        mYearList.forEach {
                            it.isChecked = it.year == mSelectedYear
                        }
                        mAdapter.notifyDataSetChanged()

                        Util.hideKeyboard(this@SelectYearActivity, this@SelectYearActivity.currentFocus)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * The transition override applies to the finish just above it.
     */
    override fun onBackPressed() {
        Util.hideKeyboard(this, this.currentFocus)
        finish()
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }


    /**
     * Returns true without adding any items, so the options menu stays empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
