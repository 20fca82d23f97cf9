/*
 * Lets a logged-in user write a support ticket with a subject, a priority and a message, and send
 * it to the server. onCreate loads the stored user and closes the screen at once if it has no id;
 * otherwise it binds the views and wires up the button and the priority label. Tapping the
 * priority label opens a single-choice dialog that updates the selected id and position fields.
 * The button runs validation, which builds a Ticket and posts it once every field passes. Posting
 * shows the loading views; on success it sets RESULT_OK and closes with a slide animation, and on
 * error it shows a snackbar and restores the button.
 */
package br.com.melmera.socarrao.support

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.Ticket
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.response.DataResponseTicket
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.TicketWebClient
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CreateTicketActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var toolbar: Toolbar
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var editTextSubject: EditText
    lateinit var textViewPriority: TextView
    lateinit var editTextMessage: EditText
    lateinit var buttonCreateTicket: Button
    lateinit var progressBarCreateTicket: ProgressBar

    /**
     * Id sent as the ticket priority. It starts at "1", so a ticket can be posted without the
     * priority dialog ever being opened.
     */
    private var mSelectedPriorityId: String = "1"
    /**
     * Index of the checked row in the priority dialog; the value -1 leaves no row checked the
     * first time the dialog opens.
     */
    private var mSelectedPriorityPosition: Int = -1
    /**
     * Loaded only in onCreate; the user id checked there is force-unwrapped later in
     * postCreateTicketWS.
     */
    private var mUserData: UserData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_ticket)

        mUserData = LocalUserDao.getUser(this)
        // Returning right after finish skips view binding, so none of the lateinit views are
        // touched on this path.
        if (mUserData?.user?.id == null) {
            Util.showShortToastMessage(this, getString(R.string.msg_error_not_logged_in))
            finish()
            return
        }

        //bind UI
        toolbar                 = findViewById(R.id.toolbar)
        progressBarHorizontal   = findViewById(R.id.progressBarHorizontal)
        editTextSubject         = findViewById(R.id.editTextSubject)
        textViewPriority        = findViewById(R.id.textViewPriority)
        editTextMessage         = findViewById(R.id.editTextMessage)
        buttonCreateTicket      = findViewById(R.id.buttonCreateTicket)
        progressBarCreateTicket = findViewById(R.id.progressBarCreateTicket)

        //events
        buttonCreateTicket.setOnClickListener(this)
        textViewPriority.setOnClickListener{
            showSpinnerPriority()
        }

        //set toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_screen_create_ticket)


        initForm()
    }

    private fun initForm() {
        progressBarHorizontal.visibility = View.GONE
    }

    private fun showSpinnerPriority() {
        try {
            val priorityList = resources.getStringArray(R.array.priority_list).toList()
            val listPriorityId = arrayListOf<String>()
            val listPriorityName = arrayListOf<String>()

            // each entry has the form "id=name"
            for (item in priorityList) {
                // For example, the entry "3=High" yields id "3" and name "High". An entry without
                // "=" makes data[1] throw; the catch below logs it and no dialog is shown.
                val data = item.split("=")
                listPriorityId.add(data[0])
                listPriorityName.add(data[1])
            }

            val dialogBuilder = AlertDialog.Builder(this)
            dialogBuilder.setCancelable(false)
            // The dialog cannot be cancelled by tapping outside it, and tapping the
            // already-checked row does nothing. To close without changing the priority, the user
            // must press the Cancel button.
            dialogBuilder.setSingleChoiceItems(listPriorityName.toTypedArray<CharSequence>(), mSelectedPriorityPosition) { dialog, which ->
                if (mSelectedPriorityPosition != which) {
                    mSelectedPriorityPosition = which
                    mSelectedPriorityId = listPriorityId[which]
                    textViewPriority.text = listPriorityName[which]

                    dialog.dismiss()
                }
            }
            dialogBuilder.setNegativeButton(getString(R.string.btn_cancel)) { dialog, _ -> dialog.dismiss() }
            val alert = dialogBuilder.create()
            alert.setTitle(getString(R.string.support_label_select_priority))
            alert.show()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    //region :: Events
    override fun onClick(v: View?) {
        when(v) {
            buttonCreateTicket -> {
                validateFormCreateTicket()
            }
        }
    }

    /**
     * Returns true without inflating any items; the up arrow is handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Handles both the back key and the close after a successful post, always with the slide-out
     * animation.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }
    //endregion ::

    private fun validateFormCreateTicket() {
        try {
            val dataToSend = Ticket()
            dataToSend.subject  = editTextSubject.text.toString()
            // toInt throws for a non-numeric id; the catch below reports it with a toast.
            dataToSend.priority = mSelectedPriorityId.toInt()
            dataToSend.message  = editTextMessage.text.toString()

            Util.hideKeyboard(this@CreateTicketActivity, currentFocus)

            // The checks run in order, so only the first empty field is reported and focused. Text
            // made only of spaces is not empty and passes.
            when {
                dataToSend.subject.isEmpty() -> {
                    val msg = getString(R.string.support_msg_empty_subject)
                    Util.showSnackbar(this, msg)
                    editTextSubject.requestFocus()
                }
                dataToSend.priority <= 0 -> {
                    val msg = getString(R.string.support_msg_empty_priority)
                    Util.showSnackbar(this, msg)
                    textViewPriority.requestFocus()
                }
                dataToSend.message.isEmpty() -> {
                    val msg = getString(R.string.support_msg_empty_message)
                    Util.showSnackbar(this, msg)
                    editTextMessage.requestFocus()
                }
                else -> postCreateTicketWS(dataToSend)
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
        }
    }

    private fun startLoading() {
        buttonCreateTicket.visibility = View.GONE
        progressBarHorizontal.visibility = View.VISIBLE
        progressBarCreateTicket.visibility = View.VISIBLE
    }

    private fun finishLoading() {
        buttonCreateTicket.visibility = View.VISIBLE
        progressBarHorizontal.visibility = View.GONE
        progressBarCreateTicket.visibility = View.GONE
    }

    fun showError(msg: String) {
        Util.showSnackbar(this, msg)
    }

    //region :: Web Service
    private fun postCreateTicketWS(dataToSend: Ticket) {
        // The connection is checked before startLoading, so the button stays visible when the
        // device is offline.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, false)
            return
        }

        startLoading()

        val support = TicketWebClient()
        // These unwraps rely on onCreate having already finished the activity when the user id was
        // null.
        support.postCreateTicket(this, mUserData!!.user!!.id!!, dataToSend, object :
            ICallbackRequest<DataResponseTicket> {
            override fun onSuccess(response: DataResponseTicket) {
                Util.showShortToastMessage(this@CreateTicketActivity, getString(R.string.register_msg_success))
                // setResult runs before finish so the caller receives RESULT_OK. Loading is not
                // reset here because the screen closes.
                setResult(Activity.RESULT_OK)
                onBackPressed()
            }

            override fun onError(message: String) {
                showError(message)
                // Restoring the button lets the user retry the same form.
                finishLoading()
            }
        })
    }
    //endregion :: WebServices
}
