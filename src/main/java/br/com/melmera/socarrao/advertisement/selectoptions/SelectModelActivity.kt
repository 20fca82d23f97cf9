/*
 * Shows a searchable, pull-to-refresh list of the models for one brand, fetched from a web
 * service, and lets the user check one and return it to the caller as an activity result. onCreate
 * reads the brand id and any preselected model from the intent, binds the views and starts the
 * fetch. The fetch callback stores the response twice: once as the shown list and once as the full
 * copy that every search filters from. Each change to the shown list goes through
 * setupRecyclerView, which re-marks the selected model, builds a new adapter and toggles the empty
 * view. OK and Cancel set the result before the screen finishes.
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
import br.com.melmera.socarrao.entity.Model
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.ModelWebClient
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.utils.containsAnywhere
import java.io.Serializable

class SelectModelActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    val TAG: String = javaClass.simpleName

    companion object {
        const val EXTRA_BRAND_ID = "extraBrandId"
        /**
         * Used in both directions: it is read as the preselected model on entry and written as the
         * chosen model in the OK result.
         */
        const val EXTRA_SELECTED_MODEL_OBJ = "extraSelectedModelObj"
    }

    /**
     * Stays 0 when the extra is absent, and the fetch is still sent with that value.
     */
    private var brandId: Int = 0
    /**
     * The list the adapter shows, which is either the full list or a filtered subset of it.
     */
    private var mModelList: MutableList<Model>? = ArrayList()
    /**
     * The full list from the last successful fetch; search filters always start from this copy.
     */
    private var mModelListTemp: MutableList<Model>? = ArrayList()
    /**
     * Returned on OK even if the user never tapped a row, so the caller gets back the preselected
     * model or a default one.
     */
    private var mSelectedModel: Model = Model()

    lateinit var layoutContent: RelativeLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var includeEmptyList: View
    lateinit var textViewBtnCancel: TextView
    lateinit var textViewBtnOk: TextView
    lateinit var mAdapter: RecyclerViewGenericSelectOptionAdapter<Model>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_option_search)
        // Without a connection a dialog is shown and setup stops here, so no views are bound and
        // no fetch starts.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }

        intent.apply {
            if (extras != null) {
                if (hasExtra(EXTRA_BRAND_ID)) {
                    brandId = getIntExtra(EXTRA_BRAND_ID, 0)
                }

                if (hasExtra(EXTRA_SELECTED_MODEL_OBJ)) {
                    // The extra is cast to Model, so the caller must put a Model under this key.
                    mSelectedModel = getSerializableExtra(EXTRA_SELECTED_MODEL_OBJ) as Model
                }
            }
        }

        layoutContent = findViewById(R.id.layoutContent)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        progressBarHorizontal = findViewById(R.id.progressBarHorizontal)
        includeEmptyList = findViewById(R.id.includeEmptyList)
        textViewBtnCancel = findViewById(R.id.textViewBtnCancel)
        textViewBtnOk = findViewById(R.id.textViewBtnOk)

        findViewById<EditText>(R.id.tvSearch).hint = getString(R.string.title_screen_create_ad_select_model)
        textViewBtnCancel.setOnClickListener(this)
        textViewBtnOk.setOnClickListener(this)

        setupSwipeRefresh()
        // Must run after the views are bound, because getModelWS shows progressBarHorizontal right
        // away.
        getModelWS()
        // The response arrives asynchronously, so any text typed before then is applied by
        // onSuccess rather than by this watcher.
        findViewById<EditText>(R.id.tvSearch).addTextChangedListener(addListener())
        findViewById<ImageButton>(R.id.btnClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Setting empty text fires the watcher's empty branch, which restores the full
                // list and the search icon.
                findViewById<EditText>(R.id.tvSearch).setText("")
                Util.hideKeyboard(this@SelectModelActivity, currentFocus)
            }
        })
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })
        Util.hideKeyboard(this, currentFocus)
    }

    private fun addListener(): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length == 0) {
                    // After this assignment both fields point to the same list object, so check
                    // marks set later show up in the full list too.
                    mModelList = mModelListTemp
                    setupRecyclerView()
                    findViewById<ImageButton>(R.id.btnClose).setImageDrawable(ContextCompat.getDrawable(
                        this@SelectModelActivity,
                        R.drawable.ic_svg_search_input
                    ))
                } else {
                    findViewById<ImageButton>(R.id.btnClose).setImageDrawable(ContextCompat.getDrawable(
                        this@SelectModelActivity,
                        R.drawable.ic_svg_close
                    ))
                    // Always filter from the full list so that deleting characters widens the result again
                    if (mModelListTemp?.isNotEmpty() == true) {
                        // Both sides are uppercased so the match ignores case, and models whose
                        // name is empty never match.
                        mModelList = mModelListTemp?.filter {
                            return@filter if (it.name != "")
                                it.name.toUpperCase().containsAnywhere(s.toString().toUpperCase())
                            else false
                        }!!.toMutableList()
                        // Each keystroke rebuilds the adapter over the new filtered list.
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
     * Pull-to-refresh refetches, which replaces both lists and rebuilds the view.
     */
    override fun onRefresh() {
        getModelWS()
    }

    override fun onClick(v: View?) {
        if (v == textViewBtnCancel) {
            setResult(Activity.RESULT_CANCELED)
            onBackPressed()
        } else if (v == textViewBtnOk) {
            val data = Intent()
            data.putExtra(EXTRA_SELECTED_MODEL_OBJ, mSelectedModel as Serializable)
            setResult(Activity.RESULT_OK, data)
            onBackPressed()
        }
    }

    /**
     * Called after every fetch, filter and error, so it replaces the layout manager and the
     * adapter each time. The divider check stops a new decoration from being stacked on each
     * rebuild.
     */
    private fun setupRecyclerView() {
        try {
            val layoutManager = LinearLayoutManager(this)
            recyclerView.layoutManager = layoutManager
            recyclerView.setHasFixedSize(false)
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(Util.getDividerList(this, recyclerView, layoutManager))
            }

            if (mModelList == null) {
                mModelList = ArrayList()
            }

            // When the selected id is not positive, the isChecked flags in the list are left as
            // they are.
            if (mSelectedModel.id > 0) {
                // mark the currently selected model
                mModelList?.forEach {
                    it.isChecked = it.id == mSelectedModel.id
                }
            }

            mAdapter = RecyclerViewGenericSelectOptionAdapter<Model>(this, mModelList!!)
            recyclerView.adapter = mAdapter
            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    try {
                        // The position counts within mModelList, the list this adapter was built
                        // over, so a filtered view still maps to the right model.
                        mSelectedModel = mAdapter.getItem(position)
                        Log.d(TAG, "mSelectedModel: ${mSelectedModel.name}")
                        mModelList?.forEach {
                            // Check marks match by id, so only rows with the tapped model's id
                            // stay checked.
                            it.isChecked = it.id == mSelectedModel.id
                        }
                        // A full refresh is needed because the previously checked row can be
                        // anywhere in the list.
                        mAdapter.notifyDataSetChanged()
                        Util.hideKeyboard(this@SelectModelActivity, currentFocus)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

            // Both branches hide the progress bar and stop the refresh spinner; they differ only
            // in whether the empty-list view is shown.
            if (mModelList != null && !mModelList!!.isEmpty()) haveResultView() else noResultView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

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

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * The toolbar home arrow behaves like back.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Finishes directly with a slide-out animation instead of calling super. A back press that
     * skips the buttons leaves the activity's default result in place.
     */
    override fun onBackPressed() {
        Util.hideKeyboard(this, currentFocus)
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)
        // Only the shown list is cleared; mModelListTemp keeps the last full list, so clearing the
        // search afterwards brings it back.
        mModelList = ArrayList()
        setupRecyclerView()
    }

    private fun getModelWS() {
        // Stays visible until setupRecyclerView hides it in the success or the error path.
        progressBarHorizontal.visibility = View.VISIBLE
        ModelWebClient().getModelListByBrand(this, brandId, object : ICallbackRequest<List<Model>> {
            override fun onSuccess(response: List<Model>) {
                mModelList = response.toMutableList()
                // A separate copy, so reassigning or filtering mModelList leaves the full list
                // intact.
                mModelListTemp = response.toMutableList()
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
}
