/*
 * Lets the user pick one gear from a list fetched from a web service, filter it with a search box,
 * and return the choice to the calling screen as an activity result. onCreate checks connectivity,
 * reads any preselected gear from the intent, binds the views and requests the list. A successful
 * response is stored both as the shown list and as a full copy, and the search watcher rebuilds
 * the shown list from that copy. Tapping a row updates the selected gear and the checked flags,
 * and OK returns that gear while Cancel returns RESULT_CANCELED. Views must be bound before the
 * request starts, since the request touches the progress bar at once.
 */
package br.com.melmera.socarrao.advertisement.selectoptions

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
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Gear
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.AccessoryWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.utils.containsAnywhere

class SelectGearActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    val TAG: String = javaClass.simpleName

    /**
     * mGearList is what the adapter shows, while mGearListTemp keeps the whole last response so a
     * cleared search can bring it back.
     */
    private var mGearList: List<Gear>? = ArrayList()
    private var mGearListTemp: List<Gear>? = ArrayList()
    lateinit var mAdapter: RecyclerViewGenericSelectOptionAdapter<Gear>
    /**
     * Starts as a default Gear, so OK returns this object even when no row was tapped; rows are
     * pre-checked only when its id is above zero.
     */
    private var mSelectedGear: Gear? = Gear()

    lateinit var layoutContent: RelativeLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var toolbar: Toolbar
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var includeEmptyList: View
    lateinit var textViewBtnCancel: TextView
    lateinit var textViewBtnOk: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_option_search)
        // With no connection, nothing else in onCreate runs: no view is bound and no request is
        // made.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }
        // A gear passed in by the caller becomes the current selection, and setupRecyclerView
        // checks the row with the same id.
        if (intent.extras != null && intent.hasExtra(EXTRA_SELECTED_GEAR_OBJ)) {
            mSelectedGear = intent.getSerializableExtra(EXTRA_SELECTED_GEAR_OBJ) as Gear
        }
        layoutContent = findViewById(R.id.layoutContent)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        includeEmptyList = findViewById(socarrao.devmaker.com.br.socarrao.R.id.includeEmptyList)
        textViewBtnCancel = findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewBtnCancel)
        textViewBtnOk = findViewById(R.id.textViewBtnOk)
        findViewById<EditText>(R.id.tvSearch).setHint(getString(R.string.title_screen_create_ad_select_gear))
        textViewBtnCancel.setOnClickListener(this)
        textViewBtnOk.setOnClickListener(this)
        // Runs after the views are bound, because getGearListWS shows progressBarHorizontal and
        // its callbacks rebuild the list views.
        setupSwipeRefresh()
        getGearListWS()
        findViewById<EditText>(R.id.tvSearch).addTextChangedListener(addListener())
        findViewById<ImageButton>(R.id.btnClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.tvSearch).setText("")
                Util.hideKeyboard(this@SelectGearActivity, this@SelectGearActivity.getCurrentFocus())
            }
        })
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@SelectGearActivity.onBackPressed()
            }
        })
        Util.hideKeyboard(this, this@SelectGearActivity.getCurrentFocus())
    }

    /**
     * Each call returns a new watcher; it is registered on the search box and also called directly
     * after a reload to reapply the query.
     */
    private fun addListener(): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length == 0) { // retorna para o mGearList
                    this@SelectGearActivity.mGearList = this@SelectGearActivity.mGearListTemp
                    setupRecyclerView()
                    findViewById<ImageButton>(R.id.btnClose).setImageDrawable(ContextCompat.getDrawable(this@SelectGearActivity, R.drawable.ic_svg_search_input))
                } else {
                    findViewById<ImageButton>(R.id.btnClose).setImageDrawable(ContextCompat.getDrawable(this@SelectGearActivity, R.drawable.ic_svg_close))
                    // Filtering only runs when the full list has items; otherwise the shown list
                    // stays as it is. Both the name and the query are uppercased before
                    // containsAnywhere, so typing "man" or "MAN" gives the same result, and gears
                    // with an empty name are always dropped.
                    if (this@SelectGearActivity.mGearListTemp?.isNotEmpty()!!) {
                        this@SelectGearActivity.mGearList = this@SelectGearActivity.mGearListTemp
                                ?.filter { it.name != "" && it.name.toUpperCase().containsAnywhere(s.toString().toUpperCase())
                                } as ArrayList<Gear>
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
     * A swipe refetches the list; onSuccess replaces both lists and reapplies any query still in
     * the search box.
     */
    override fun onRefresh() {
        getGearListWS()
    }

    /**
     * setResult is called before onBackPressed, which finishes the activity, so the caller
     * receives the result code and, for OK, the selected gear.
     */
    override fun onClick(v: View?) {
        if (v == textViewBtnCancel) {
            setResult(RESULT_CANCELED)
            onBackPressed()
        } else if (v == textViewBtnOk) {
            val returnIntent = Intent()
            returnIntent.putExtra(EXTRA_SELECTED_GEAR_OBJ, mSelectedGear)
            setResult(RESULT_OK, returnIntent)
            onBackPressed()
        }
    }

    /**
     * Builds a new adapter on each call instead of updating the old one, so it serves the first
     * load, every filter change and errors alike.
     */
    private fun setupRecyclerView() {
        try {
            val mLayoutManager = LinearLayoutManager(this)
            recyclerView.layoutManager = mLayoutManager
            recyclerView.setHasFixedSize(false)
            // Decorations persist across rebuilds; without this check, each rebuild would add
            // another divider.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(Util.getDividerList(this, recyclerView, mLayoutManager))
            }
            if (mGearList == null) {
                mGearList = ArrayList()
            }
            // se tiver câmbio selecionado
            if (mSelectedGear != null && mSelectedGear!!.id > 0) {
                for (gear in mGearList!!) {
                    gear.isChecked = gear.id == mSelectedGear!!.id
                }
            }
            mAdapter = RecyclerViewGenericSelectOptionAdapter(this, mGearList!!)
            recyclerView.adapter = mAdapter
            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                // The position indexes the adapter's list, which is mGearList. Every flag is reset
                // so that only gears with the tapped id stay checked; since filtered lists hold
                // the same Gear objects as the full copy, the check still shows after the filter
                // is cleared.
                override fun onItemClick(v: View, position: Int) {
                    try {
                        val gear: Gear = mAdapter.getItem(position)
                        mSelectedGear = gear
                        Log.d(TAG, "mSelectedGear: " + gear.name)
                        for (gear1 in mGearList!!) {
                            gear1.isChecked = gear1.id == mSelectedGear!!.id
                        }
                        mAdapter.notifyDataSetChanged()
                        Util.hideKeyboard(this@SelectGearActivity, this@SelectGearActivity.getCurrentFocus())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

            // Both branches stop the progress bar and the refresh spinner; only the empty-list
            // view differs.
            if (mGearList != null && !mGearList!!.isEmpty()) {
                haveResultView()
            } else {
                noResultView()
            }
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

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            // back button
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The keyboard is hidden before finish, and a slide-out transition replaces the default
     * animation.
     */
    override fun onBackPressed() {
        Util.hideKeyboard(this, this@SelectGearActivity.getCurrentFocus())
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Returns true without inflating any menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Empties only the shown list, so the empty view appears; mGearListTemp keeps the last
     * successful response.
     */
    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)
        mGearList = ArrayList()
        setupRecyclerView()
    }

    /**
     * Shows the progress bar, which setupRecyclerView hides again on both success and error.
     */
    private fun getGearListWS() {
        progressBarHorizontal.visibility = View.VISIBLE
        AccessoryWebClient().getAccessories(this, 4, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(response: DataResponse) {
                // Both fields point to the same response list, so clearing the search shows the
                // list exactly as it was received.
                mGearList = response.gearList
                mGearListTemp = response.gearList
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

    companion object {
        /**
         * The same key carries the preselected gear in and the chosen gear back out.
         */
        const val EXTRA_SELECTED_GEAR_OBJ = "extraSelectedGearObj"
    }
}
