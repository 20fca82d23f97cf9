/*
 * Shows a list of regions so the user can pick one, loading the list from the local store first
 * and from the region web service when the store has none, on pull-to-refresh or on a submitted
 * search. Every load lands in mRegionList and then goes through setupRecyclerView, which rebuilds
 * the adapter and switches between the list and the empty view. Tapping a region stores it through
 * LocalRegionDao. For a signed-in user the tap also moves the FCM topic subscription from the old
 * city to the new one. The token used for that server call is fetched again on every onResume. The
 * screen then either goes back or opens MainActivity.
 */
package br.com.melmera.socarrao.region

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.melmera.socarrao.MainActivity
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalRegionDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.Region
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.RegionWebClient
import br.com.melmera.socarrao.rest.webservice.UserWebClient
import br.com.melmera.socarrao.utils.FcmUtil
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import com.google.firebase.messaging.FirebaseMessaging
import java.util.ArrayList

class SelectRegionActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {

    lateinit var layoutContent: RelativeLayout

    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    lateinit var searchViewSearch: SearchView

    lateinit var recyclerViewRegions: RecyclerView

    lateinit var progressBarHorizontal: ProgressBar

    lateinit var includeEmptyList: View

    val TAG: String = javaClass.simpleName
    /**
     * Null when the local store or the web response has no list; setupRecyclerView swaps null for
     * an empty list before building the adapter.
     */
    private var mRegionList: List<Region>? = ArrayList()
    lateinit var mAdapter: RecyclerViewRegionAdapter
    private var mUserData: UserData? = null
    /**
     * Read once in onCreate, before any tap, so it tells whether a region existed when the screen
     * opened and chooses between going back and opening MainActivity.
     */
    private var mSelectedRegion: Region? = null
    /**
     * Keeps its initial value until the Firebase task in getTokenFirebase completes;
     * postTopicFcmWS sends whatever value it holds at call time.
     */
    private var mFcmToken: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_region)

        // Returning here leaves every lateinit view unbound; onResume still runs, but it only
        // touches the token.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, true, false)
            return
        }

        mUserData = LocalUserDao.getUser(this)

        mSelectedRegion = LocalRegionDao.getRegion(this)

        layoutContent = findViewById(R.id.layoutContent)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        searchViewSearch = findViewById(R.id.searchViewSearch)
        recyclerViewRegions = findViewById(R.id.recyclerViewRegions)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        includeEmptyList = findViewById(socarrao.devmaker.com.br.socarrao.R.id.includeEmptyList)

        searchViewSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // A submitted query fetches a filtered list from the server; returning false
                // leaves the SearchView's default submit handling in place.
                getRegionsWS(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })

        // Clearing the search restores the locally stored region list
        val close = searchViewSearch.findViewById<View>(R.id.search_close_btn) as ImageView
        close.setOnClickListener {
            searchViewSearch.setQuery("", false)
            searchViewSearch.isIconified = false
            // Unlike onCreate, a stored list that is empty but not null is shown as is, so the
            // empty view appears instead of a new fetch.
            mRegionList = LocalRegionDao.getRegionList(this@SelectRegionActivity)
            if (mRegionList != null)
                setupRecyclerView()
            else
                getRegionsWS(null)

        }

        setupSwipeRefresh()
        mRegionList = LocalRegionDao.getRegionList(this)

        // The stored list is used when it has entries; a null or empty store triggers an
        // unfiltered fetch, whose result is then stored.
        if (mRegionList != null && !mRegionList!!.isEmpty()) {
            setupRecyclerView()
        } else
            getRegionsWS(null)
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        // A refresh always asks for the unfiltered list, so it also rewrites the stored list.
        getRegionsWS(null)

    }

    override fun onResume() {
        super.onResume()
        // Run on every resume, so the token used by later topic calls is refreshed each time the
        // screen returns to the foreground.
        getTokenFirebase()
    }

    private fun getTokenFirebase() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            if (it.isSuccessful) {
                mFcmToken = it.result.toString()
                Log.d(TAG, "firebaseToken: " + mFcmToken)
            }
        }
    }


    /**
     * Called after every load, so each call creates a new adapter and attaches a new click
     * listener to it.
     */
    private fun setupRecyclerView() {
        try {
            val layoutManager = LinearLayoutManager(this)
            recyclerViewRegions.layoutManager = layoutManager
            recyclerViewRegions.setHasFixedSize(false)

            if (mRegionList == null)
                mRegionList = ArrayList()

            mAdapter = RecyclerViewRegionAdapter(this, mRegionList!!)
            recyclerViewRegions.adapter = mAdapter

            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    val region = mAdapter.getItem(position) as Region
                    val signedIn = mUserData != null && mUserData!!.user != null && mUserData?.user?.id!! > 0
                    // Both topic helpers read the region from LocalRegionDao: the topic of the region
                    // stored until now is left before the choice is stored, the new one joined after.
                    if (signedIn)
                        unSubscribeFcmTopic()
                    LocalRegionDao.setRegion(this@SelectRegionActivity, region)

                    //Atualiza a inscrição do usuário, caso exista, no tópico FCM da cidade selecionada
                    if (signedIn) {
                        subscribeFcmTopic()
                    }

                    //se já havia uma região selecionada, apenas volta; senão abre a tela principal
                    if (mSelectedRegion != null)
                        // Uses the overridden onBackPressed, which finishes with the reverse slide
                        // animation.
                        onBackPressed()
                    else {
                        val intent = Intent(this@SelectRegionActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                    }
                }
            })

            //realiza a verificação de lista vazia
            if (mRegionList != null && !mRegionList!!.isEmpty())
                // Both result views hide the keyboard, the progress bar and the refresh spinner;
                // they differ only in whether the empty-list layout is shown.
                haveResultView()
            else
                noResultView()

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Reads the region just stored, removes accents from its city name to form the topic, joins it
     * through FcmUtil, and reports the join to the server with removeFcmTopic false.
     */
    private fun subscribeFcmTopic() {
        try {
            val region = LocalRegionDao.getRegion(this)
            if (region != null) {
                val topicName = Util.unaccent(region.cityName)
                FcmUtil.subscribeGroupFirebase(topicName)
                postTopicFcmWS(topicName, false)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Mirror of subscribeFcmTopic: leaves the topic of whatever region is stored at call time and
     * reports it with removeFcmTopic true. Nothing happens when no region has been stored yet.
     */
    private fun unSubscribeFcmTopic() {
        try {
            val region = LocalRegionDao.getRegion(this)
            if (region != null) {
                val topicName = Util.unaccent(region.cityName)
                FcmUtil.unSubscribeFromTopic(topicName)
                postTopicFcmWS(topicName, true)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    private fun haveResultView() {
        Util.hideKeyboard(this, this.currentFocus)
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.GONE
    }

    private fun noResultView() {
        Util.hideKeyboard(this, this.currentFocus)
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.VISIBLE
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // No items are inflated, so the menu stays empty; the home button is still handled in
        // onOptionsItemSelected.
        return true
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


    override fun onBackPressed() {
        // Finishes instead of using the default back handling so the slide-out animation runs.
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Called on web service errors: shows the message and rebuilds the list empty, which turns on
     * the empty-list view.
     */
    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)
        mRegionList = ArrayList()
        setupRecyclerView()
    }

    /**
     * The progress bar is shown here and hidden by haveResultView or noResultView once
     * setupRecyclerView runs. Only unfiltered results are stored. For example, searchText null or
     * empty stores the response list. A search for a city name shows the matches without touching
     * the stored list, so clearing the search brings back the full list.
     */
    private fun getRegionsWS(searchText: String?) {
        try {
            progressBarHorizontal.visibility = View.VISIBLE
            val userWebClient = RegionWebClient()
            userWebClient.getRegions(this, searchText, object : ICallbackRequest<DataResponse> {
                override fun onSuccess(response: DataResponse) {
                    mRegionList = response.regionList
                    if (Util.isNullOrEmpty(searchText))
                        LocalRegionDao.setRegionList(this@SelectRegionActivity, mRegionList)
                    setupRecyclerView()
                }

                override fun onError(message: String) {
                    showError(message)
                }
            })

        } catch (e: Exception) {
            throw e
        }

    }


    /**
     * The call's outcome is only logged; a failed topic update is not retried and does not change
     * what the user sees.
     */
    @Throws(Exception::class)
    private fun postTopicFcmWS(cityName: String, removeFcmTopic: Boolean) {

        //realiza chamada
        UserWebClient().postFcmTopic(this, mFcmToken, cityName, removeFcmTopic, object : ICallbackRequest<DataResponse> {
            override fun onSuccess(response: DataResponse) {
                Log.d(TAG, "postFcmTopic - onSuccess: " + response.msg)
            }

            override fun onError(message: String) {
                Log.d(TAG, "postFcmTopic - onError: " + message)
            }
        })
    }

}
