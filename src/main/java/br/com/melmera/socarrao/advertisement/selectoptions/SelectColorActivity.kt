/*
 * Lets the user pick one color from a list fetched over the network, with a search box that
 * narrows the list, and returns the choice to the caller as a result. A fetch stores the response
 * in two lists: the one shown and a full copy that every search filters again. Each fetch, filter
 * change or error rebuilds the list view through setupRecyclerView, which also re-marks the chosen
 * color and switches between the list and the empty view. The choice lives in mSelectedColor until
 * Ok sends it back.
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
import br.com.melmera.socarrao.entity.Color
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.AccessoryWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.utils.containsAnywhere

class SelectColorActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    val TAG = SelectColorActivity::class.java.simpleName

    /**
     * List currently shown; it is replaced, never edited in place, on each filter, fetch or error.
     */
    private var mColorList: List<Color>? = ArrayList()
    private var mColorListTemp: List<Color>? = ArrayList()
    /**
     * Chosen color, taken from the launching Intent when given; a default Color is returned on Ok
     * if nothing was chosen.
     */
    private var mSelectedColor = Color()

    lateinit var layoutContent: RelativeLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var includeEmptyList: View
    lateinit var textViewBtnCancel: TextView
    lateinit var textViewBtnOk: TextView
    lateinit var mAdapter: RecyclerViewGenericSelectOptionAdapter<Color>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_option_search)

        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }

        // A color passed by the caller is preselected, so it shows as checked once the list loads.
        if (intent.extras != null && intent.hasExtra(EXTRA_SELECTED_COLOR_OBJ)) {
            mSelectedColor = intent.getSerializableExtra(EXTRA_SELECTED_COLOR_OBJ) as Color
        }

        layoutContent = findViewById(R.id.layoutContent)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        progressBarHorizontal = findViewById(R.id.progressBarHorizontal)
        includeEmptyList = findViewById(R.id.includeEmptyList)
        textViewBtnCancel = findViewById(R.id.textViewBtnCancel)
        textViewBtnOk = findViewById(R.id.textViewBtnOk)
        findViewById<EditText>(R.id.tvSearch).setHint(getString(R.string.title_screen_create_ad_select_color))

        textViewBtnCancel.setOnClickListener(this)
        textViewBtnOk.setOnClickListener(this)

        setupSwipeRefresh()
        // Starts the fetch before the search watcher is attached; a query typed before the
        // response arrives is applied in onSuccess.
        getColorsWS()

        findViewById<EditText>(R.id.tvSearch).addTextChangedListener(addListener())

        findViewById<ImageButton>(R.id.btnClose).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // Clearing the text fires the watcher with empty input, which restores the full
                // list and the search icon.
                findViewById<EditText>(R.id.tvSearch).setText("")

                Util.hideKeyboard(this@SelectColorActivity, currentFocus)
            }
        })

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                onBackPressed()
            }
        })

        Util.hideKeyboard(this, currentFocus)
    }

    private fun addListener(): TextWatcher {
        return object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Empty input shows the full list with the search icon; any other input shows the
                // close icon and a filtered list.
                if (s.isEmpty()) {
                    // mColorListTemp holds the full list from the last fetch. Each non-empty
                    // change filters that full list again.
                    mColorList = mColorListTemp
                    setupRecyclerView()
                    findViewById<ImageButton>(R.id.btnClose)
                            .setImageDrawable(ContextCompat.getDrawable(this@SelectColorActivity, R.drawable.ic_svg_search_input))
                } else {
                    findViewById<ImageButton>(R.id.btnClose)
                            .setImageDrawable(ContextCompat.getDrawable(this@SelectColorActivity, R.drawable.ic_svg_close))

                    // If the full list is empty there is nothing to narrow, and the view is
                    // left as it is.
                    if (mColorListTemp?.isNotEmpty() == true) {
                        // case-insensitive match of the search text against non-empty color names
                        mColorList = mColorListTemp
                                ?.filter {color -> color.name != "" && color.name.toUpperCase().containsAnywhere(s.toString().toUpperCase())} as ArrayList<Color>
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

    private fun setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    /**
     * Pull to refresh refetches; the spinning indicator is stopped by setupRecyclerView once the
     * response or error is handled.
     */
    override fun onRefresh() {
        getColorsWS()
    }

    /**
     * Cancel reports RESULT_CANCELED; Ok reports RESULT_OK with mSelectedColor under
     * EXTRA_SELECTED_COLOR_OBJ. Both set the result before finishing, so the caller receives it.
     */
    override fun onClick(v: View) {
        if (v == textViewBtnCancel) {
            setResult(Activity.RESULT_CANCELED)
            onBackPressed()
        } else if (v == textViewBtnOk) {
            val `in` = Intent()
            `in`.putExtra(EXTRA_SELECTED_COLOR_OBJ, mSelectedColor)
            setResult(Activity.RESULT_OK, `in`)
            onBackPressed()
        }
    }

    private fun setupRecyclerView() {
        try {
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.setHasFixedSize(false)

            // This method runs on every fetch, filter and error, so the divider is added only the
            // first time to avoid stacking dividers.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(Util.getDividerList(this, recyclerView,
                        recyclerView.layoutManager as LinearLayoutManager))
            }

            if (mColorList == null)
                mColorList = ArrayList()

            // Only a positive id counts as a selection. Example: selected id 3 over ids 1, 3, 5
            // marks only 3 checked; with id 0 the flags are left as the items carry them.
            if (mSelectedColor.id > 0) {
                for (color in mColorList!!) {
                    color.isChecked = color.id == mSelectedColor.id
                }
            }

            // A new adapter and click listener are made on each call, bound to the list shown at
            // that moment.
            mAdapter = RecyclerViewGenericSelectOptionAdapter(this, mColorList!!)
            recyclerView.setAdapter(mAdapter)

            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    try {
                        var selectedColor = mAdapter.getItem(position)
                        mSelectedColor = selectedColor
                        Log.d(TAG, "mSelectedColor: " + selectedColor.name)

                        // The filtered list holds the same Color objects as the full list, so the
                        // checked flags set here still show after the search is cleared.
                        for (color in mColorList!!) {
                            color.isChecked = color.id == mSelectedColor.id
                        }

                        mAdapter.notifyDataSetChanged()

                        Util.hideKeyboard(this@SelectColorActivity, currentFocus)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

            // mColorList is never null here because of the reset above; an empty result shows the
            // empty-list view.
            if (mColorList != null && !mColorList!!.isEmpty()) {
                haveResultView()
            } else {
                noResultView()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both result views stop the progress bar and the refresh indicator; they differ only in
     * whether the empty-list view shows.
     */
    private fun haveResultView() {
        progressBarHorizontal.setVisibility(View.GONE)
        swipeRefreshLayout.setRefreshing(false)
        includeEmptyList.setVisibility(View.GONE)
    }

    private fun noResultView() {
        progressBarHorizontal.setVisibility(View.GONE)
        swipeRefreshLayout.setRefreshing(false)
        includeEmptyList.setVisibility(View.VISIBLE)
    }

    /**
     * Returns true without inflating any menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Does not call the superclass; it finishes directly and plays the slide-out transition.
     */
    override fun onBackPressed() {
        Util.hideKeyboard(this@SelectColorActivity, currentFocus)
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Shows the message and an empty list. mColorListTemp is kept, so clearing the search brings
     * back the list from the last successful fetch.
     */
    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)
        mColorList = ArrayList()
        setupRecyclerView()
    }

    private fun getColorsWS() {
        // Hidden again by haveResultView or noResultView once setupRecyclerView runs after success
        // or error.
        progressBarHorizontal.setVisibility(View.VISIBLE)

        AccessoryWebClient().getAccessories(this, 1, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(data: DataResponse) {
                // Both lists point to the same response list; filtering builds new lists, so the
                // full copy is not changed.
                mColorList = data.colorList
                mColorListTemp = data.colorList

                setupRecyclerView()
                // A query still in the search box filters the new list, as typing it does.
                val query = findViewById<EditText>(R.id.tvSearch).text
                // A fresh watcher is used only to run the same filter code; it is not attached to
                // the box.
                if (query.isNotEmpty()) addListener().onTextChanged(query, 0, 0, query.length)
            }

            override fun onError(errMessage: String) {
                showError(errMessage)
            }
        })
    }

    companion object {
        /**
         * Key used both to receive the preselected color and to return the chosen one.
         */
        const val EXTRA_SELECTED_COLOR_OBJ = "extraSelectedColorObj"
    }
}
