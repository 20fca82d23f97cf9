package br.com.melmera.socarrao.chat

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.ChatMessage
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.entity.response.DataResponseChat
import br.com.melmera.socarrao.rest.webservice.ChatWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Screen for a chat about one vehicle. The list starts with a contact card, followed by messages
 * fetched from the server every 8 seconds and messages the user types and sends. Both the poll and
 * the send results go into mChatMessageList through setScreenData, and the RecyclerView adapter
 * renders that list.
 */
class ChatActivity : AppCompatActivity(), View.OnClickListener {

    val TAG = javaClass.simpleName

    companion object {
        const val EXTRA_VEHICLE_ID = "extraVehicleId"
        /**
         * onCreate reads only EXTRA_VEHICLE_OBJ. It must hold a Serializable Vehicle, or the
         * screen shows a toast and closes.
         */
        const val EXTRA_VEHICLE_OBJ = "extraVehicleObj"
    }

    lateinit var toolbar: Toolbar
    lateinit var recyclerViewChat: RecyclerView
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var includeEmptyList: View
    lateinit var editTextMessage: EditText
    lateinit var imageViewSendMessage: ImageView
    lateinit var progressBarLoadingMessage: ProgressBar

    /**
     * Supplies vehicleId and resellerId, which are used as the vehicle and recipient ids in every
     * poll and send. Both are forced non-null with !! at each use.
     */
    private var mVehicle: Vehicle? = null
    private var mUserData: UserData? = null
    /**
     * Handed to the adapter in setupRecyclerView. setScreenData adds and removes items here and
     * then calls notifyDataSetChanged.
     */
    private var mChatMessageList: MutableList<ChatMessage> = ArrayList()
    /**
     * Sent with every poll. It starts at 0 and is replaced by response.state only when a poll
     * returns messages, so an empty poll keeps the previous value.
     */
    private var mLastMessageId: Int = 0
    /**
     * Set in onDestroy. getChatMessageListWS and setTimerRefreshMessageList check it, so a
     * callback still pending after destruction returns without starting another request.
     */
    private var isFinished: Boolean = false

    lateinit var mAdapter: RecyclerViewChatAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        val context: Context = this

        // Returning here happens before the views are bound and before the first poll, so no
        // polling chain exists for this screen.
        if (!NetworkUtil.hasInternetConnection(context)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }

        // The cast throws if the extra holds some other type; a missing extra leaves mVehicle null
        // and is handled below.
        if (intent.extras != null && intent.hasExtra(EXTRA_VEHICLE_OBJ))
            mVehicle = intent.getSerializableExtra(EXTRA_VEHICLE_OBJ) as Vehicle

        if (mVehicle == null) {
            Util.showShortToastMessage(context, getString(R.string.vehicle_view_no_vehicle))
            onBackPressed()
            return
        }

        mUserData = LocalUserDao.getUser(context)

        // Without a user id the screen closes, and no poll is started.
        if (mUserData?.user?.id == null) {
            Util.showShortToastMessage(context, getString(R.string.msg_error_not_logged_in))
            finish()
            return
        }

        toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
        recyclerViewChat = findViewById(R.id.recyclerViewChat)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        includeEmptyList = findViewById(socarrao.devmaker.com.br.socarrao.R.id.includeEmptyList)
        editTextMessage = findViewById(R.id.editTextMessage)
        imageViewSendMessage = findViewById(R.id.imageViewSendMessage)
        progressBarLoadingMessage = findViewById(R.id.progressBarLoadingMessage)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_screen_chat)

        imageViewSendMessage.setOnClickListener(this)

        // Added before the adapter is created, so the card is position 0. The list is therefore
        // never empty while a vehicle is set.
        addContactCard()

        setupRecyclerView()
        // Starts the polling chain. Each success or error of a poll schedules the next one.
        getChatMessageListWS()
    }

    private fun addContactCard() {
        if (mVehicle != null) {
            val chatMessage = ChatMessage()
            // 1: vehicle contact card
            chatMessage.typeCard = 1

            mChatMessageList.add(chatMessage)
        }
    }

    override fun onClick(v: View?) {
        if (v == imageViewSendMessage) {
            val message = editTextMessage.text.toString()

            // isBlank rejects both empty text and text made only of whitespace.
            if (message.isBlank()) {
                Util.showShortToastMessage(this, getString(R.string.chat_msg_empty_message))
            } else {
                val chatMessage = ChatMessage()
                // An id of 0 marks a local copy that the server has not returned yet.
                // setScreenData removes the most recent such copy on each call.
                chatMessage.id = 0
                chatMessage.message = message
                chatMessage.isSent = true
                // 2: sent message card
                chatMessage.typeCard = 2
                chatMessage.status = 0

                // The user id was checked in onCreate, so this !! relies on that check. The
                // vehicle's resellerId becomes the recipient.
                chatMessage.userIdSender = mUserData?.user?.id!!
                chatMessage.vehicleId = mVehicle?.vehicleId!!
                chatMessage.userRecipient = mVehicle?.resellerId!!

                chatMessage.createdAt = Util.getCurrentDateSql()

                postSendChatMessageWS(chatMessage)

            }
        }

    }

    private fun setupRecyclerView() {
        try {
            Log.d(TAG, "setupRecyclerView")

            val layoutManager = LinearLayoutManager(this)
            recyclerViewChat.layoutManager = layoutManager

            // False because the item count keeps changing as messages arrive.
            recyclerViewChat.setHasFixedSize(false)

            mAdapter = RecyclerViewChatAdapter(this, mVehicle!!, mChatMessageList)
            recyclerViewChat.adapter = mAdapter

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Called with poll results and with a just-sent message. Example: [card, m5, local(id 0)] plus
     * a poll result of [m6] becomes [card, m5, m6]. The local copy is swapped for the server's
     * copy.
     */
    private fun setScreenData(chatMessages: List<ChatMessage>?) {
        try {

            // Drop the last locally added message that has no server id yet (never the contact card)
            if (mChatMessageList.isNotEmpty()) {
                // Scans from the end and stops after one removal, so at most one local message
                // goes per call.
                for (i in mChatMessageList.size - 1 downTo 0) {
                    val chatMessage = mChatMessageList[i]
                    if (chatMessage.id <= 0) {
                        if (chatMessage.typeCard == null || chatMessage.typeCard != 1) {
                            mChatMessageList.removeAt(i)
                            break
                        }
                    }
                }
            }

            // A null or empty input adds nothing and does not scroll, but the removal above has
            // already run.
            if (chatMessages != null && chatMessages.size > 0) {
                mChatMessageList.addAll(chatMessages)

                // The posted Runnable runs after this method and notifyDataSetChanged have
                // finished. It scrolls to the last position, e.g. 4 when there are 5 items.
                Handler().postDelayed(
                    {
                        recyclerViewChat.smoothScrollToPosition(mAdapter.itemCount - 1)
                    }, 100
                )
            }

            mAdapter.notifyDataSetChanged()

            // Because the contact card is always present, this branch normally takes
            // haveResultView.
            if (mChatMessageList.isNotEmpty())
                haveResultView()
            else
                noResultView()

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun haveResultView() {
        Log.d(TAG, "haveResultView")
        progressBarHorizontal.visibility = View.GONE
        includeEmptyList.visibility = View.GONE
    }

    private fun noResultView() {
        Log.d(TAG, "noResultView")
        progressBarHorizontal.visibility = View.GONE
        includeEmptyList.visibility = View.VISIBLE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Home goes back with the slide animation. The view and delete actions only show toasts.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_view -> {
                Util.showShortToastMessage(this, "Visualizar")
                true
            }
            R.id.action_delete -> {
                Util.showShortToastMessage(this, "Excluir")
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // finish comes first so that overridePendingTransition applies to this screen's exit.
        this.finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
        return
    }

    override fun onDestroy() {
        super.onDestroy()
        isFinished = true
    }

    /**
     * Hides only the top progress bar; callers restore the send button themselves.
     */
    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)
        progressBarHorizontal.visibility = View.GONE
    }

    /**
     * The next poll is scheduled 8000 ms after a response arrives, not after the request started,
     * so polls do not overlap.
     */
    private fun setTimerRefreshMessageList() {
        if (!isFinished) {
            Handler().postDelayed({ getChatMessageListWS() }, 8000)
        }
    }

    private fun getChatMessageListWS() {
        if (isFinished)
            return

        progressBarHorizontal.visibility = View.VISIBLE

        // mLastMessageId tells the server where the previous poll ended.
        ChatWebClient().getChatMessageList(
            this,
            mUserData?.user?.id!!,
            mVehicle?.resellerId!!,
            mVehicle?.vehicleId!!,
            mLastMessageId,
            object : ICallbackRequest<DataResponseChat> {
                override fun onSuccess(response: DataResponseChat) {
                    val messages = response.chatMessageList

                    Log.d(TAG, "Total mensagens: ${messages.size}")

                    if (messages.isNotEmpty()) {
                        // The server's state value becomes the id sent with the next poll.
                        mLastMessageId = response.state
                        for (msg in messages) {
                            // A message counts as sent when its sender is the logged-in user. Sent
                            // messages get card type 2 and the others get 3.
                            msg.isSent = mUserData?.user?.id!! == msg.userIdSender
                            // 2: sent message card, 3: received message card
                            if (msg.isSent) {
                                msg.typeCard = 2
                            } else {
                                msg.typeCard = 3
                            }
                        }
                    }

                    setScreenData(messages)

                    if (!isFinished)
                        setTimerRefreshMessageList()
                }

                // Errors also reschedule, so polling continues after a failed request.
                override fun onError(messageError: String) {
                    showError(messageError)
                    setTimerRefreshMessageList()
                }
            }
        )
    }

    private fun postSendChatMessageWS(chatMessage: ChatMessage) {
        progressBarHorizontal.visibility = View.VISIBLE
        // Hiding the send button while the request runs prevents a second tap from sending the
        // same text again.
        imageViewSendMessage.visibility = View.GONE
        progressBarLoadingMessage.visibility = View.VISIBLE

        ChatWebClient().postSendChatMessage(
            this,
            chatMessage,
            object : ICallbackRequest<DataResponseChat> {
                override fun onSuccess(response: DataResponseChat) {
                    // The typed text is cleared only on success. The local message, still with id
                    // 0, is then appended, and setScreenData also hides the top progress bar.
                    editTextMessage.setText("")
                    imageViewSendMessage.visibility = View.VISIBLE
                    progressBarLoadingMessage.visibility = View.GONE

                    val list: MutableList<ChatMessage> = ArrayList()
                    list.add(chatMessage)
                    setScreenData(list)
                }

                // The typed text is left in place so the user can tap send again.
                override fun onError(messageError: String) {
                    showError(messageError)
                    imageViewSendMessage.visibility = View.VISIBLE
                    progressBarLoadingMessage.visibility = View.GONE
                }
            }
        )
    }

}
