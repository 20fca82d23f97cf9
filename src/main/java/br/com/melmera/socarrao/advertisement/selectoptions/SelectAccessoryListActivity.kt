/*
 * Lets the user pick several accessories from a list loaded through AccessoryWebClient, narrow it
 * with a search box, and return the picks as JSON. The caller may pass earlier picks as JSON under
 * EXTRA_SELECTED_ACCESSORY_JSON; onCreate parses them, and setupRecyclerView pre-checks the
 * matching rows by id. getAccessoriesWS stores the loaded list in both mAccessoryList and
 * mAccessoryListTemp. The search watcher rebuilds mAccessoryList from mAccessoryListTemp, and
 * every change is redrawn through setupRecyclerView. Row clicks update mAccessorySelectedList,
 * which the OK button serializes back under the same extra key.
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
import br.com.melmera.socarrao.entity.Accessory
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.AccessoryWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.utils.containsAnywhere

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class SelectAccessoryListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Class simple name, used as the log tag in onError.
     */
    val TAG: String = this.javaClass.simpleName

    /**
     * Rows the adapter currently shows: the whole loaded list, or the result of the latest search
     * filter.
     */
    var mAccessoryList: MutableList<Accessory>? = ArrayList()
    /**
     * Full list from the last non-empty load, kept so each search filters from everything rather
     * than from the previous result.
     */
    var mAccessoryListTemp: MutableList<Accessory>? = ArrayList()
    /**
     * Current picks, kept across filtering and reloads; holds at most one entry per id because the
     * click handler checks with none before adding.
     */
    var mAccessorySelectedList: MutableList<Accessory> = ArrayList()
    /**
     * Replaced with a new adapter on every setupRecyclerView call.
     */
    lateinit var mAdapter: RecyclerViewGenericSelectOptionAdapter<Accessory>

    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var includeEmptyList: View
    lateinit var textViewBtnCancel: TextView
    lateinit var textViewBtnOk: TextView
    lateinit var layoutContent: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_option_search)

        // Without a connection it returns before any view lookup, so the lateinit views stay unset
        // and no listener or request is started.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }

        if (intent.extras != null) {
            if (intent.hasExtra(EXTRA_SELECTED_ACCESSORY_JSON)) {
                val jsonData = intent.getStringExtra(EXTRA_SELECTED_ACCESSORY_JSON)
                val listType = object : TypeToken<MutableList<Accessory>>() {}.type
                // These parsed objects are separate instances from the loaded ones, which is why
                // setupRecyclerView matches them by id instead of by reference.
                mAccessorySelectedList = Gson().fromJson(jsonData, listType)
            }
        }
        layoutContent = findViewById(R.id.layoutContent)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        includeEmptyList = findViewById(socarrao.devmaker.com.br.socarrao.R.id.includeEmptyList)
        textViewBtnCancel = findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewBtnCancel)
        textViewBtnOk = findViewById(R.id.textViewBtnOk)
        val etSearch: EditText = findViewById(R.id.tvSearch)
        etSearch.hint = getString(R.string.title_screen_create_ad_select_accessories)

        textViewBtnCancel.setOnClickListener(this)
        textViewBtnOk.setOnClickListener(this)
        setupSwipeRefresh()
        getAccessoriesWS()


        findViewById<EditText>(R.id.tvSearch).addTextChangedListener(addListener())

        findViewById<ImageButton>(R.id.btnClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Clearing the text fires onTextChanged with an empty value, which restores the
                // full list and the search icon.
                findViewById<EditText>(R.id.tvSearch).setText("")
                Util.hideKeyboard(this@SelectAccessoryListActivity, currentFocus)
            }
        })

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })

        Util.hideKeyboard(this, currentFocus)

    }

    private fun addListener(): TextWatcher {
        return object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty query restores the full list and shows the search icon; any other text
                // shows the close icon, which clears the query.
                if (s.isEmpty()) {
                    mAccessoryList = mAccessoryListTemp
                    setupRecyclerView()
                    findViewById<ImageButton>(R.id.btnClose).setImageDrawable(ContextCompat.getDrawable(this@SelectAccessoryListActivity, R.drawable.ic_svg_search_input))

                } else {
                    findViewById<ImageButton>(R.id.btnClose).setImageDrawable(ContextCompat.getDrawable(this@SelectAccessoryListActivity, R.drawable.ic_svg_close))
                    // Filter from the full list so that editing the search text widens the result again
                    if (!mAccessoryListTemp.isNullOrEmpty()) {
                        val filteredModelList = mutableListOf<Accessory>()
                        for (modelBrand in mAccessoryListTemp!!) {
                            // Rows whose name is empty never match a query. Both sides are
                            // upper-cased before comparing, so typing "ab" compares "AB" with
                            // "CABO" for a row named "Cabo".
                            if (modelBrand.name != "") {
                                val text = modelBrand.name.toUpperCase()
                                val textFilter = s.toString().toUpperCase()
                                if (text.containsAnywhere(textFilter)) {
                                    filteredModelList.add(modelBrand)
                                }
                            }
                        }

                        // Runs only when a full list exists; otherwise the shown rows stay as they
                        // were.
                        mAccessoryList = filteredModelList
                        setupRecyclerView()
                    }

                }

            }

            override fun afterTextChanged(s: Editable) {

            }

        }
    }


    private fun setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        getAccessoriesWS()
    }

    /**
     * Cancel returns RESULT_CANCELED with no data. OK returns the picks serialized with Gson under
     * the same key the caller uses for input, so the result can be passed straight back into this
     * screen.
     */
    override fun onClick(v: View?) {
        if (v == textViewBtnCancel) {
            setResult(Activity.RESULT_CANCELED)
            onBackPressed()

        } else if (v == textViewBtnOk) {
            val gson = Gson()
            val patternListJson = gson.toJson(mAccessorySelectedList)
            val returnIntent = Intent()
            returnIntent.putExtra(EXTRA_SELECTED_ACCESSORY_JSON, patternListJson)
            setResult(Activity.RESULT_OK, returnIntent)
            onBackPressed()
        }
    }

    /**
     * Called after every load, filter, or error. It rebuilds the adapter over mAccessoryList and
     * switches between the empty view and the list.
     */
    private fun setupRecyclerView() {
        try {
            val mLayoutManager = LinearLayoutManager(this)
            recyclerView.layoutManager = mLayoutManager
            recyclerView.setHasFixedSize(false)
            // Guarded because this runs on every keystroke; without the check another divider
            // would be stacked each time.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(Util.getDividerList(this, recyclerView, (mLayoutManager)))
            }

            if (mAccessoryList == null) {
                mAccessoryList = mutableListOf<Accessory>()
            }

            // Mark the previously selected accessories as checked
            mAccessorySelectedList.forEach { accessorySelected ->
                mAccessoryList!!.forEach { accessoryList ->
                    if (accessorySelected.id == accessoryList.id) {
                        // Only sets rows to checked, never clears them; rows toggled off by a
                        // click were already unchecked on the shared objects.
                        accessoryList.isChecked = true
                    }
                }
            }

            mAdapter = RecyclerViewGenericSelectOptionAdapter(this, mAccessoryList!!)
            recyclerView.adapter = mAdapter
            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    try {

                        val rowItem = mAdapter.getItem(position)
                        // Ids of zero or less are rejected with a toast and change nothing.
                        if (rowItem.id > 0) {
                            rowItem.isChecked = !rowItem.isChecked

                            //to set mAccessorySelectedList
                            if (rowItem.isChecked) {
                                // Checking adds the row only if its id is absent, and unchecking
                                // removes every entry with that id, so repeated toggles never
                                // leave duplicates.
                                if (mAccessorySelectedList.none { s -> s.id == rowItem.id }) {
                                    mAccessorySelectedList.add(rowItem)
                                }
                            } else {
                                mAccessorySelectedList.removeAll { s -> s.id == rowItem.id }
                            }


                            // The "complete" row drives its whole group. For example, with
                            // complete id 9 grouping ids 2 and 3, checking 9 checks 2 and 3 in the
                            // full list and adds them to the picks. Unchecking 9 clears and
                            // removes them.
                            if(rowItem.isComplete){
                                mAccessoryListTemp!!.forEach {
                                    if (it.isCompleteGroup) {
                                        it.isChecked = rowItem.isChecked

                                        if (rowItem.isChecked) {
                                            if (mAccessorySelectedList.none { s -> s.id == it.id }) {
                                                mAccessorySelectedList.add(it)
                                            }
                                        } else {
                                            mAccessorySelectedList.removeAll { s -> s.id == it.id }
                                        }
                                    }
                                }
                                // Several rows may change, including ones outside the current
                                // filter, so the whole list is redrawn. A single toggle only needs
                                // its own row redrawn.
                                mAdapter.notifyDataSetChanged()

                            }else{
                                mAdapter.notifyItemChanged(position)
                            }

                            Util.hideKeyboard(this@SelectAccessoryListActivity, currentFocus)
                        } else {
                            Util.showShortToastMessage(this@SelectAccessoryListActivity, getString(R.string.advertisement_msg_error_select_option))
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })

            if (mAccessoryList == null || mAccessoryList!!.isEmpty()) {
                noResultView()
            } else {
                haveResultView()
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Both view states stop the progress bar and the pull-to-refresh spinner; they differ only in
     * whether the empty placeholder is visible.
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
     * Returns true without adding items, so the activity contributes no menu entries.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar home button behaves like back; any other item is left to the framework.
            android.R.id.home ->  onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onBackPressed() {
        Util.hideKeyboard(this, currentFocus)

        // Every exit path ends here. Back without Cancel or OK sets no result, so the caller
        // receives the framework default of RESULT_CANCELED.
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)
        // Only the shown list is emptied, so the empty view appears; mAccessoryListTemp keeps the
        // previous full list, and clearing the search brings it back.
        mAccessoryList = ArrayList()
        setupRecyclerView()
    }

    /**
     * Also used by pull-to-refresh. The horizontal progress bar shows until a callback reaches
     * haveResultView or noResultView through setupRecyclerView.
     */
    private fun getAccessoriesWS() {
        progressBarHorizontal.visibility = View.VISIBLE
        val accessoryWebClient = AccessoryWebClient()
        accessoryWebClient.getAllAccessoryList(this, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(dataResponse: DataResponse) {
                val accessoryList: MutableList<Accessory> = mutableListOf<Accessory>()

                // Add the "complete" option followed by the accessories, flagging those of the complete group
                if (dataResponse.acessoryComplete != null) {
                    // The synthetic row takes its id from the server's complete entry but its name
                    // from a local string. It is always placed first, so for complete id 9 and
                    // accessories 1, 2, 3 the list reads 9, 1, 2, 3.
                    val accessoryComplete = Accessory()
                    accessoryComplete.id = dataResponse.acessoryComplete!!.id
                    accessoryComplete.name = getString(R.string.label_complete)
                    accessoryComplete.isComplete = true
                    accessoryList.add(accessoryComplete)
                }

                dataResponse.accessoryList?.let {
                    it.forEach { accessory ->
                        if (dataResponse.acessoryComplete?.acessoryIdList?.contains(accessory.id) == true) {
                            // Group membership comes only from acessoryIdList; an absent list or
                            // complete entry leaves every accessory ungrouped.
                            accessory.isCompleteGroup = true
                        }
                        accessoryList.add(accessory)
                    }
                }

                // Keep the loaded list only if it has items
                if (accessoryList.isNotEmpty()) {
                    mAccessoryList = accessoryList
                    // Both fields point to the same list object, so checked flags set through one
                    // are seen through the other.
                    mAccessoryListTemp = accessoryList
                }
                setupRecyclerView()
                // A query still in the search box filters the new list, as typing it does.
                val query = findViewById<EditText>(R.id.tvSearch).text
                // Any new watcher works here because it keeps no state of its own; it reads the
                // fields and re-filters the fresh full list.
                if (query.isNotEmpty()) addListener().onTextChanged(query, 0, 0, query.length)
            }

            override fun onError(message: String) {
                // The message is logged and shown as a toast, and the list is then emptied through
                // showError.
                Log.d(TAG, "onError: " + message)
                showError(message)
            }
        })

    }

    companion object {
        /**
         * The same key carries the caller's earlier picks in and the confirmed picks out.
         */
        const val EXTRA_SELECTED_ACCESSORY_JSON = "extraSelectedAccessoryJson"
    }
}
