/*
 * Shows the message thread of one support ticket, passed in as a serialized extra, and lets the
 * logged-in user reply or mark the ticket as resolved. onCreate checks connectivity, the ticket
 * and the stored user before binding views, then sets up the list and starts a polling loop. In
 * that loop getTicketMessageListWS fetches the thread, converts unseen messages and hands them to
 * setScreenData, then schedules itself again 15 seconds later until onDestroy sets isFinished.
 * mTicketMessageList is the list given to the adapter, and every change to it goes through
 * setScreenData, which calls notifyDataSetChanged.
 */
package br.com.melmera.socarrao.support

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.Ticket
import br.com.melmera.socarrao.entity.TicketMessage
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.response.DataResponseTicket
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.TicketWebClient
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util

import com.google.firebase.crashlytics.FirebaseCrashlytics

class TicketMessageActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        /**
         * Key under which the caller puts the Ticket as a Serializable extra; onCreate reads it
         * back with getSerializableExtra.
         */
        const val EXTRA_TICKET_OBJ = "extraTicketObj"
    }
    val TAG = this::class.java.simpleName
    /**
     * Loaded from LocalUserDao in onCreate, and the screen only goes on when its user id is
     * non-null, which the later !! accesses rely on.
     */
    private var mUserData: UserData? = null
    lateinit var toolbar: Toolbar
    lateinit var recyclerViewMessages: RecyclerView
    lateinit var mAdapter: RecyclerViewTicketMessageAdapter
    /**
     * Passed to the adapter in setupRecyclerView; setScreenData edits it in place and then calls
     * notifyDataSetChanged.
     */
    private var mTicketMessageList = mutableListOf<TicketMessage>()
    private var mTicket: Ticket? = null
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var editTextMessage: EditText
    lateinit var imageViewSendMessage: ImageView
    lateinit var buttonMarkAsResolved: Button
    lateinit var progressBarMarkAsResolved: ProgressBar
    lateinit var progressBarLoadingMessage: ProgressBar
    /**
     * Set in onDestroy and checked before each fetch and before scheduling the next one, so a
     * delayed callback that fires after destruction does nothing.
     */
    private var isFinished: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ticket_message)

        // Connectivity is checked first; on failure onCreate returns before any view is bound or
        // any request is made.
        if(!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }

        if(intent.extras != null && intent.hasExtra(EXTRA_TICKET_OBJ)) {
            mTicket = intent.getSerializableExtra(EXTRA_TICKET_OBJ) as Ticket
        }

        // Reached both when extras are null and when the ticket extra is absent; onBackPressed
        // here finishes with the slide-out transition.
        if(mTicket == null) {
            Util.showShortToastMessage(this,getString(R.string.support_ticket_not_found))
            onBackPressed()
            return
        }

        mUserData = LocalUserDao.getUser(this)
        // A missing user or user id stops the screen, since the list and send requests both pass
        // this id.
        if(mUserData?.user?.id == null) {
            Util.showShortToastMessage(this, getString(R.string.msg_error_not_logged_in))
            finish()
            return
        }

        toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
        buttonMarkAsResolved = findViewById(R.id.buttonMarkAsResolved)
        progressBarMarkAsResolved = findViewById(R.id.progressBarMarkAsResolved)

        recyclerViewMessages = findViewById(R.id.recyclerViewMessages)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        editTextMessage = findViewById(R.id.editTextMessage)
        imageViewSendMessage = findViewById(R.id.imageViewSendMessage)
        progressBarLoadingMessage = findViewById(R.id.progressBarLoadingMessage)


        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.support_title_ticket_id,mTicket?.id)

        // The activity handles both clicks itself, and onClick tells them apart by comparing the
        // clicked view.
        buttonMarkAsResolved.setOnClickListener(this)
        imageViewSendMessage.setOnClickListener(this)

        // Tickets with status 7, 8 or 9 can no longer be answered or marked as resolved
        if(mTicket?.status == 7 || mTicket?.status == 8 || mTicket?.status == 9) {
            findViewById<RelativeLayout>(R.id.relativeLayoutButton).visibility = View.GONE
            findViewById<View>(R.id.viewChatDivider).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relativeLayoutSendMessage).visibility = View.GONE
        }

        // The adapter must exist before the first fetch, because setScreenData calls
        // notifyDataSetChanged and reads its itemCount.
        setupRecyclerView()
        getTicketMessageListWS()

    }

    override fun onClick(v: View?) {
        if(v == buttonMarkAsResolved) {
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_confirmation))
                .setMessage(getString(R.string.dialog_confirm_mark_as_resolved))

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(getString(R.string.btn_yes)){dialog, _ ->
                    postChangeTicketStatusWS()
                    dialog.dismiss()
                }.setNegativeButton(getString(R.string.btn_no),null)
                .show()
        } else if(v == imageViewSendMessage) {
            val msg = editTextMessage.text.toString()
            // Whitespace-only text counts as empty, so nothing is sent.
            if(msg.isBlank()){
                Util.showShortToastMessage(this, getString(R.string.chat_msg_empty_message))
                return
            }

            val ticketMessage = TicketMessage()
            // Id 0 and typeCard 2 let setScreenData find this local copy later, since it removes
            // the newest entry with id <= 0 and a typeCard other than 1.
            ticketMessage.id = 0
            ticketMessage.ticketId = mTicket?.id!!
            ticketMessage.message = msg
            ticketMessage.typeCard = 2
            ticketMessage.userId = mUserData?.user?.id!!
            ticketMessage.createdAt = Util.getCurrentDateSql()

            // The message is only added to the list in onSuccess, after the server accepts it.
            postSendTicketMessageWS(ticketMessage)

        }
    }

    private fun setupRecyclerView() {
        try{
            Log.d(TAG, "setupRecyclerView")

            val layoutManager = LinearLayoutManager(this)
            recyclerViewMessages.layoutManager = layoutManager
            recyclerViewMessages.setHasFixedSize(false)

            mAdapter = RecyclerViewTicketMessageAdapter(this,mTicketMessageList)
            recyclerViewMessages.adapter = mAdapter

        } catch (exception: Exception) {
            exception.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }

    /**
     * Scans from the end, removes at most one entry, the latest with id <= 0 and typeCard not 1,
     * then appends itemList. Example: the list [id 5 typeCard 3, id 0 typeCard 2] with a poll
     * returning [id 6] becomes [id 5, id 6]. The removal also runs when itemList is empty.
     */
    private fun setScreenData(itemList: List<TicketMessage>?) {
        try {

            if(mTicketMessageList.isNotEmpty()) {
                for(i in mTicketMessageList.size-1 downTo 0) {
                    val item = mTicketMessageList[i]
                    //Procurar por msgs não enviadas e remover
                    if(item.id <= 0 && (item.typeCard == null || item.typeCard != 1)) {
                        mTicketMessageList.removeAt(i)
                        // break limits the removal to one entry per call.
                        break
                    }
                }
            }

            if(itemList != null && itemList.size > 0) {
                mTicketMessageList.addAll(itemList)
                // Delayed by 100 ms so the scroll runs after the notifyDataSetChanged below;
                // itemCount is read when the runnable runs.
                Handler().postDelayed({
                    recyclerViewMessages.smoothScrollToPosition(mAdapter.itemCount-1)
                }, 100)
            }

            // Called even when nothing was added, since a removal above may have changed the list.
            mAdapter.notifyDataSetChanged()

            // Both branches only hide the horizontal progress bar.
            if (mTicketMessageList.isNotEmpty()) {
                haveResultView()
            } else {
                noResultView()
            }

        } catch (exception: Exception) {
            exception.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }

    private fun haveResultView() {
        Log.d(TAG, "haveResultView")
        progressBarHorizontal.visibility = View.GONE
    }

    private fun noResultView() {
        Log.d(TAG, "noResultView")
        progressBarHorizontal.visibility = View.GONE
    }

    /**
     * Returns true without inflating any menu resource.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete -> {
                Util.showShortToastMessage(this,"Excluir")
                return true
            }
            R.id.action_view -> {
                Util.showShortToastMessage(this,"Visualizar")
                return true
            }
            // The toolbar up arrow enabled in onCreate takes the same finish-and-animate path as
            // the back key.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // overridePendingTransition is called right after finish so the given slide animations
        // replace the default exit transition.
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the polling loop, because the next scheduled getTicketMessageListWS returns at
        // once.
        isFinished = true
    }


    /**
     * Shared by the failure paths to toast the message and hide the horizontal progress bar.
     */
    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)
        progressBarHorizontal.visibility = View.GONE
    }

    // Reloads the message list every 15 seconds while the screen is open
    private fun setTimerRefreshMessageList() {
        // Checked here and again at the start of getTicketMessageListWS, since the activity may be
        // destroyed during the 15000 ms wait.
        if(!isFinished) {
            Handler().postDelayed({
                getTicketMessageListWS()
            }, 15000)
        }
    }

    private fun getTicketMessageListWS() {

        if(isFinished) return

        progressBarHorizontal.visibility = View.VISIBLE
        //Request data
        val ticketWebClient = TicketWebClient()
        // The loop starts once from onCreate; each response, success or error, schedules one
        // follow-up request.
        ticketWebClient.getTicketMessageList(this, mUserData?.user?.id!!, mTicket!!.id, object: ICallbackRequest<DataResponseTicket>{
            override fun onSuccess(response: DataResponseTicket) {

                val ticketData = response.ticket

                if(ticketData != null && ticketData.id > 0) {
                    val lista = ticketData.ticketMessageList?.toMutableList()
                    Log.d(TAG, "Total mensagens: ${lista?.size}")

                    if(lista != null && lista.isNotEmpty()) {
                        // Reversed before filtering, so itemList keeps the reversed order when it
                        // is appended.
                        lista.reverse()//Inverter ordem da lista
                        val itemList = mutableListOf<TicketMessage>()
                        for(item in lista) {
                            // contains uses TicketMessage equality to skip messages already in the
                            // list.
                            if(!mTicketMessageList.contains(item)) {
                                // Messages whose userId matches the logged-in user get isSent true
                                // and typeCard 2, all others typeCard 3; typeCard 2 is also what
                                // the local copy built in onClick uses.
                                item.isSent = (mUserData?.user?.id!! == item.userId)
                                if(item.isSent) {
                                    item.typeCard = 2
                                } else {
                                    item.typeCard = 3
                                }
                                itemList.add(item)
                            }
                        }
                        setScreenData(itemList)
                    } else {
                        // Empty thread: setScreenData is skipped, so only the progress bar is
                        // hidden.
                        progressBarHorizontal.visibility = View.GONE
                    }
                    // Polling is rescheduled after every response and in onError, so the
                    // 15 second refresh keeps running.
                    if(!isFinished) setTimerRefreshMessageList()
                } else {
                    // A null ticket or a ticket id of 0 or less is treated as a failed request.
                    showError(getString(R.string.msg_error_complete_request))
                    setTimerRefreshMessageList()
                }
            }

            override fun onError(message: String) {
                showError(message)
                setTimerRefreshMessageList()
            }
        })
    }

    private fun postSendTicketMessageWS(ticketMessage: TicketMessage) {
        progressBarHorizontal.visibility = View.VISIBLE
        imageViewSendMessage.visibility = View.GONE
        progressBarLoadingMessage.visibility = View.VISIBLE
        //Request data
        val ticketWebClient = TicketWebClient()
        // The send icon is hidden and a spinner shown during the request, so the icon can't be
        // tapped again until a callback restores it.
        ticketWebClient.postSendTicketMessage(this, mUserData?.user?.id!!, ticketMessage, object: ICallbackRequest<DataResponseTicket>{
            override fun onSuccess(response: DataResponseTicket) {
                // The field is cleared only on success, so after an error the typed text stays for
                // another try.
                editTextMessage.setText("")
                imageViewSendMessage.visibility = View.VISIBLE
                progressBarLoadingMessage.visibility = View.GONE

                val itemList = mutableListOf<TicketMessage>()
                itemList.add(ticketMessage)
                // The local copy with id 0 stays at the end of the list until the next
                // setScreenData call removes it; this call also hides the horizontal progress bar.
                setScreenData(itemList)
                // Reports RESULT_OK to the calling activity once a message was sent.
                setResult(RESULT_OK)

            }

            override fun onError(message: String) {
                showError(message)
                imageViewSendMessage.visibility = View.VISIBLE
                progressBarLoadingMessage.visibility = View.GONE
            }
        })
    }

    private fun postChangeTicketStatusWS() {
        progressBarHorizontal.visibility = View.VISIBLE
        buttonMarkAsResolved.visibility = View.GONE
        progressBarMarkAsResolved.visibility = View.VISIBLE
        // Sending is disabled while the status change runs; onError enables it again and restores
        // the button.
        imageViewSendMessage.isEnabled = false
        //Request data
        val ticketWebClient = TicketWebClient()
        // Requests status 7, one of the values for which onCreate hides the reply and resolve
        // controls.
        ticketWebClient.postChangeTicketStatus(this, mTicket!!.id, 7, object: ICallbackRequest<DataResponseTicket>{
            override fun onSuccess(response: DataResponseTicket) {
                Util.showShortToastMessage(this@TicketMessageActivity, response.msg)
                setResult(RESULT_OK)
                // On success the screen closes instead of refreshing, with RESULT_OK set before
                // finishing.
                onBackPressed()
            }

            override fun onError(message: String) {
                showError(message)
                buttonMarkAsResolved.visibility = View.VISIBLE
                progressBarMarkAsResolved.visibility = View.GONE
                imageViewSendMessage.isEnabled = true
            }
        })
    }
}
