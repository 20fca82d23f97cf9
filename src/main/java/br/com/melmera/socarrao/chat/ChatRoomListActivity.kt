/*
 * Shows the logged-in user's chat rooms as a paged, pull-to-refresh list and opens a chat screen
 * for the tapped room. onCreate checks connectivity and the stored user before initViews wires the
 * toolbar, swipe refresh and RecyclerView and requests page 1. Every request goes through
 * getChatRoomListWS, whose success callback sets hasMoreData from the response's page count and
 * hands the rooms to setScreenData, which appends them to mChatRoomList and switches between the
 * list and empty views. Scrolling to the end raises mCurrentPage and requests the next page, while
 * a refresh resets the page to 1 and starts a new list.
 */
package br.com.melmera.socarrao.chat

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.ChatRoom
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.response.DataResponseChat
import br.com.melmera.socarrao.listener.EndlessRecyclerViewOnScrollListener
import br.com.melmera.socarrao.rest.webservice.ChatWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.Serializable

class ChatRoomListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {

    val TAG = javaClass.simpleName

    lateinit var toolbar: Toolbar

    lateinit var recyclerViewRooms: RecyclerView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var includeEmptyList: View
    lateinit var mAdapter: RecyclerViewChatRoomAdapter

    /**
     * Never changed in this class, so every request sends 0 as its status argument.
     */
    private var mDefaultStatus = 0
    private var mUserData: UserData? = null

    /**
     * Backs the adapter; while more pages exist its last item is a placeholder ChatRoom with id
     * -1, which setScreenData removes before adding the next page.
     */
    private var mChatRoomList = mutableListOf<ChatRoom>()
    private var hasMoreData: Boolean = false
    /**
     * 1-based page number: raised by onLoadMore, lowered again when that request fails, reset to 1
     * by reloadList.
     */
    private var mCurrentPage: Int = 1
    private var isLoaded: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_room_list)
        // Returning here leaves every lateinit view unset and requests no list.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }

        mUserData = LocalUserDao.getUser(this)
        // The id is force-unwrapped in getChatRoomListWS, so a user without one finishes the
        // activity here instead.
        if (mUserData == null || mUserData?.user == null || mUserData?.user?.id == null) {
            Util.showShortToastMessage(this, getString(R.string.msg_error_not_logged_in))
            finish()
            return
        }

        initViews()
    }

    private fun initViews() {
        toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
        recyclerViewRooms = findViewById(R.id.recyclerViewRooms)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        includeEmptyList = findViewById(socarrao.devmaker.com.br.socarrao.R.id.includeEmptyList)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_screen_chat_room_list)

        setupSwipeRefresh()
        setupRecyclerView()
        // First request, for page 1.
        getChatRoomListWS()
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        reloadList()
    }

    private fun reloadList() {
        mCurrentPage = 1
        // A new list object: setScreenData sees mCurrentPage 1 and calls setupRecyclerView, which
        // builds a new adapter over this current list.
        mChatRoomList = mutableListOf()
        getChatRoomListWS()
    }

    private fun setupRecyclerView() {
        try {
            val linearLayoutManager = LinearLayoutManager(this)
            recyclerViewRooms.layoutManager = linearLayoutManager
            recyclerViewRooms.setHasFixedSize(false)
            mAdapter = RecyclerViewChatRoomAdapter(this, mChatRoomList)
            recyclerViewRooms.adapter = mAdapter
            // Setup runs again after each first page, so old endless-scroll listeners are removed
            // before one is added.
            recyclerViewRooms.clearOnScrollListeners()
            recyclerViewRooms.addOnScrollListener(
                    object : EndlessRecyclerViewOnScrollListener(linearLayoutManager) {
                        override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                            // hasMoreData comes from the last successful response; when it is
                            // false, reaching the end requests nothing.
                            if (hasMoreData) {
                                mCurrentPage++
                                getChatRoomListWS()
                            }
                        }
                    }
            )
            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    val room = mAdapter.getItem(position) as ChatRoom

                    val intent = Intent(this@ChatRoomListActivity, ChatActivity::class.java)
                    // Only the room's vehicle is passed to ChatActivity, under the
                    // "extraVehicleObj" key; a null vehicle is put as a null extra.
                    intent.putExtra("extraVehicleObj", room.vehicle as Serializable?)
                    startActivity(intent)
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)

                }
            })
            swipeRefreshLayout.isRefreshing = false
        } catch (ex: Exception) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    /**
     * Merges one page into mChatRoomList. Example: page 1 returns 30 rooms with 2 pages, giving 31
     * items with the placeholder; page 2 returns 10 rooms, the placeholder is dropped and none is
     * added, giving 40.
     */
    private fun setScreenData(list: List<ChatRoom>?) {
        try {
            includeEmptyList.visibility = View.GONE
            // Drop the trailing "load more" placeholder (id -1) before appending the new page
            if (!mChatRoomList.isNullOrEmpty()) {
                if (mChatRoomList[mChatRoomList.size - 1].id == -1) {
                    mChatRoomList.removeAt(mChatRoomList.size - 1)
                    // After removeAt the old last index equals the new size, so that is the
                    // position reported as removed.
                    mAdapter.notifyItemRemoved(mChatRoomList.size)
                }
            } else
                mChatRoomList = mutableListOf()
            if (!list.isNullOrEmpty()) {
                mChatRoomList.addAll(list)
                // hasMoreData was set by the callback before this call, so the placeholder
                // reflects the page just received.
                if (hasMoreData) {
                    val item = ChatRoom()
                    item.id = -1
                    mChatRoomList.add(item)
                }
            } else {
                // An empty page hides the RecyclerView only when no rooms are loaded at all; an
                // empty later page keeps the rooms already shown.
                if (mChatRoomList.isNullOrEmpty()) {
                    recyclerViewRooms.visibility = View.GONE
                    includeEmptyList.visibility = View.VISIBLE
                }
            }
            mAdapter.notifyDataSetChanged()
            // A first page may follow reloadList's new list, so the adapter is rebuilt over the
            // current mChatRoomList.
            if (mCurrentPage == 1)
                setupRecyclerView()
            if (!mChatRoomList.isNullOrEmpty()) {
                haveResultView()
            } else
                noResultView()
        } catch (ex: Exception) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    private fun haveResultView() {
        Log.d(TAG, "haveResultView")
        recyclerViewRooms.visibility = View.VISIBLE
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.GONE
    }

    /**
     * Leaves the RecyclerView's visibility as it is; only setScreenData hides it.
     */
    private fun noResultView() {
        Log.d(TAG, "noResultView")
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        includeEmptyList.visibility = View.VISIBLE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Finishes with the reverse of the slide used when opening ChatActivity.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Hides both loading indicators so a failed request does not leave a spinner running.
     */
    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)
        progressBarHorizontal.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Requests page mCurrentPage for the user id checked in onCreate; the progress bar shown here
     * is hidden by haveResultView, noResultView or showError.
     */
    private fun getChatRoomListWS() {
        progressBarHorizontal.visibility = View.VISIBLE
        ChatWebClient().getChatRoomList(
                this,
                mUserData!!.user!!.id!!,
                30,
                mCurrentPage,
                "M",
                mDefaultStatus,
                object : ICallbackRequest<DataResponseChat> {
                    override fun onSuccess(response: DataResponseChat) {
                        val roomList = response.contentChatRoom?.chatRoomList
                        // isLoaded becomes true on the first non-empty page and is never reset
                        // here.
                        if (!isLoaded && !roomList.isNullOrEmpty()) {
                            isLoaded = true
                        }

                        Log.d(TAG, "Current Page: $mCurrentPage")
                        Log.d(TAG, "Total Page: ${response.pages}")
                        // Example: pages 3 on page 1 gives true; on page 3 it gives false, so no
                        // placeholder is added and scrolling stops requesting.
                        hasMoreData = response.pages > mCurrentPage

                        setScreenData(roomList)
                    }

                    override fun onError(message: String) {
                        // Undoes onLoadMore's increment so the next scroll retries the same page;
                        // page 1 is never lowered.
                        if (mCurrentPage > 1) mCurrentPage--
                        showError(message)
                    }
                })
    }
}
