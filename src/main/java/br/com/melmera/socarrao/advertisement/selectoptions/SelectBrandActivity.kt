/*
 * Lets the user pick one brand, fetched from a web service for a category, and returns it to the
 * caller as an activity result. onCreate reads the category id and any preselected brand from the
 * intent, binds the views and starts the fetch. A successful fetch fills two lists: a full copy
 * used as the search source, and a shown list that typing narrows. Each change to the shown list
 * rebuilds the RecyclerView adapter and re-syncs the checkmarks from mSelectedBrand. OK sends
 * mSelectedBrand back, and Cancel sends RESULT_CANCELED.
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

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Brand
import br.com.melmera.socarrao.rest.webservice.BrandWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.utils.containsAnywhere

import java.util.ArrayList

class SelectBrandActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    lateinit var layoutContent: RelativeLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var includeEmptyList: View
    lateinit var textViewBtnCancel: TextView
    lateinit var textViewBtnOk: TextView

    /**
     * Stays 0 when the intent has no category extra, and is sent as is to getBrandList on every
     * fetch and refresh.
     */
    private var categoryId: Int = 0
    lateinit var mAdapter: RecyclerViewGenericSelectOptionAdapter<Brand>
    /**
     * The list the adapter is built over: either the full fetched list or a filtered copy of it.
     */
    private var mBrandList: MutableList<Brand>? = arrayListOf()

    /**
     * Unfiltered copy of the last fetch. Every search filters from it, so deleting characters
     * brings matches back.
     */
    private var mBrandListTemp: MutableList<Brand>? = arrayListOf()
    /**
     * Starts as a new Brand, then is replaced by the intent extra or by a tapped item. OK returns
     * it even if nothing was tapped.
     */
    private var mSelectedBrand: Brand? = Brand()
    val TAG = javaClass.simpleName

    companion object {
        const val EXTRA_CATEGORY_ID = "extraCategoryId"
        const val EXTRA_SELECTED_BRAND_OBJ = "extraSelectedBrandObj"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_option_search)

        // When there is no connection the dialog is shown and onCreate returns before any view is
        // bound, so nothing below runs.
        if (!NetworkUtil.hasInternetConnection(this@SelectBrandActivity)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }

        if (intent.extras != null) {
            if (intent.hasExtra(EXTRA_CATEGORY_ID)) {
                categoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, 0)
            }
            if (intent.hasExtra(EXTRA_SELECTED_BRAND_OBJ)) {
                mSelectedBrand = intent.getSerializableExtra(EXTRA_SELECTED_BRAND_OBJ) as Brand
            }
        }

        layoutContent = findViewById(R.id.layoutContent)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        includeEmptyList = findViewById(socarrao.devmaker.com.br.socarrao.R.id.includeEmptyList)
        textViewBtnCancel = findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewBtnCancel)
        textViewBtnOk = findViewById(R.id.textViewBtnOk)

        val tvSearch = findViewById<EditText>(R.id.tvSearch)
        tvSearch.hint = getString(R.string.title_screen_create_ad_select_brand)

        textViewBtnCancel.setOnClickListener(this)
        textViewBtnOk.setOnClickListener(this)

        setupSwipeRefresh()
        // The fetch starts before the search listener is attached. The success callback reapplies
        // any query already typed, so no input is lost.
        getBrandsWS()

        findViewById<EditText>(R.id.tvSearch).addTextChangedListener(addListener())
        findViewById<ImageButton>(R.id.btnClose).setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                // Setting empty text fires onTextChanged with an empty string, which restores the
                // full list and the search icon.
                findViewById<EditText>(R.id.tvSearch).setText("")
                Util.hideKeyboard(this@SelectBrandActivity, currentFocus)
            }
        })

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                this@SelectBrandActivity.onBackPressed()
            }
        })

        Util.hideKeyboard(this@SelectBrandActivity, currentFocus)
    }

    /**
     * Builds a new watcher on each call. getBrandsWS also calls its onTextChanged directly to
     * reuse the same filtering.
     */
    private fun addListener(): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isEmpty()) {
                    // This assigns a reference, not a copy, so checkmark changes on shown items
                    // also mark the full list.
                    mBrandList = mBrandListTemp
                    setupRecyclerView()
                    findViewById<ImageButton>(R.id.btnClose).setImageDrawable(
                        ContextCompat.getDrawable(this@SelectBrandActivity, R.drawable.ic_svg_search_input))
                } else {
                    findViewById<ImageButton>(R.id.btnClose).setImageDrawable(
                        ContextCompat.getDrawable(this@SelectBrandActivity, R.drawable.ic_svg_close))
                    // Filter from the full list so that shortening the query brings matches back
                    if (mBrandListTemp?.isNotEmpty()!!) {
                        // Blank names are skipped, and both sides are uppercased before
                        // containsAnywhere so case does not matter: query "fi" and name "Fiat" are
                        // compared as "FI" and "FIAT".
                        mBrandList = mBrandListTemp?.filter { it.name != "" && it.name!!.toUpperCase().containsAnywhere(s.toString().toUpperCase()) } as ArrayList<Brand>
                        setupRecyclerView()
                    }
                }
            }
        }
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    /**
     * Pull-to-refresh refetches the whole list, and the success callback reapplies the current
     * query.
     */
    override fun onRefresh() {
        getBrandsWS()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Skips super and closes with finish and a slide-out animation. Cancel and OK call setResult
     * first, so the result is set before the activity closes.
     */
    override fun onBackPressed() {
        Util.hideKeyboard(this@SelectBrandActivity, currentFocus)
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    override fun onClick(v: View?) {
        // Compares by identity with the two bound button views. Clicks from any other view are
        // ignored.
        if (v === textViewBtnCancel) {
            setResult(RESULT_CANCELED)
            onBackPressed()
        } else if (v === textViewBtnOk) {
            val returnIntent = Intent()
            returnIntent.putExtra(EXTRA_SELECTED_BRAND_OBJ, mSelectedBrand)
            setResult(Activity.RESULT_OK, returnIntent)
            onBackPressed()
        }
    }

    /**
     * Replaces the layout manager and adapter on every call. The divider is added only while none
     * exists, so repeated calls do not stack dividers.
     */
    private fun setupRecyclerView() {
        try {
            val mLinearLayoutManager = LinearLayoutManager(this@SelectBrandActivity)
            recyclerView.layoutManager = mLinearLayoutManager
            recyclerView.setHasFixedSize(false)
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(Util.getDividerList(this@SelectBrandActivity, recyclerView, mLinearLayoutManager))
            }

            if (mBrandList == null)
                mBrandList = arrayListOf()

            // Checks only items whose id matches the selection. With selected id 7, the brand with
            // id 7 gets isChecked true and all others false. When the id is not positive, existing
            // flags are left as they are.
            if (mSelectedBrand != null && mSelectedBrand!!.id  > 0)
                for (bean in (mBrandList as MutableList<Brand>)) {
                    bean.isChecked = bean.id == mSelectedBrand!!.id
                }

            // A new adapter is created over whatever mBrandList currently holds, so positions
            // always refer to the shown, possibly filtered, items.
            mAdapter = RecyclerViewGenericSelectOptionAdapter(this@SelectBrandActivity, mBrandList as MutableList<Brand>)
            recyclerView.adapter = mAdapter
            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    try {
                        // The position indexes the adapter built over the shown list, so in a
                        // filtered view it resolves to the filtered item.
                        val item = mAdapter.getItem(position)
                        mSelectedBrand = item
                        Log.d(TAG, "mSelectedBrand: " + (mSelectedBrand as Brand).name)
                        // Re-syncs every shown item so that only the tapped brand stays checked,
                        // then redraws the whole list.
                        for (bean in mBrandList!!) {
                            bean.isChecked = bean.id == mSelectedBrand!!.id
                        }
                        mAdapter.notifyDataSetChanged()

                        Util.hideKeyboard(this@SelectBrandActivity, currentFocus)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

            // Exibe a lista vazia se não encontrar resultado
            if (mBrandList.isNullOrEmpty()) {
                noResultView()
            } else {
                haveResultView()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops both loading indicators and hides the empty-list view. noResultView differs only in
     * showing that view.
     */
    private fun haveResultView() {
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.GONE
    }

    private fun noResultView() {
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.VISIBLE
    }

    /**
     * Clears both lists, so the rebuild lands in the empty-result state after the toast.
     */
    fun showError(msg: String) {
        Util.showShortToastMessage(this@SelectBrandActivity, msg)
        mBrandList = arrayListOf()
        mBrandListTemp = arrayListOf()
        setupRecyclerView()
    }

    private fun getBrandsWS() {
        // Stays visible until a setupRecyclerView call switches to the result or empty view.
        progressBarHorizontal.visibility = View.VISIBLE
        BrandWebClient().getBrandList(this@SelectBrandActivity, categoryId, object: ICallbackRequest<MutableList<Brand>> {
            override fun onSuccess(`object`: MutableList<Brand>) {
                // toMutableList gives the shown list and the full list separate list objects. They
                // still share the same Brand instances, so isChecked flags apply to both.
                mBrandList = `object`.toMutableList()
                mBrandListTemp = `object`.toMutableList()
                setupRecyclerView()
                // A query still in the search box filters the new list, as typing it does.
                val query = findViewById<EditText>(R.id.tvSearch).text
                if (query.isNotEmpty()) addListener().onTextChanged(query, 0, 0, query.length)
            }

            override fun onError(message: String) {
                showError(message)
            }
        })
    }

    /**
     * Returns true without inflating a menu, so no action items appear. The home button is still
     * handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
