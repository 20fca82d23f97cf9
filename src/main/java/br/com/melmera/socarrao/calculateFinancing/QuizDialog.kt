/*
 * Shows a dialog listing questions read from a string-array resource, lets the user tick any of
 * them, and sends a contact message about the given vehicle. onCreate binds the views, then calls
 * setupRecyclerView, which parses each array entry into a Quiz and hands the list to
 * RecyclerViewQuizAdapter. Each tap flips that item's isChecked flag in place. On send, onClick
 * passes the adapter's items to validateFormContactMessage. That method builds a Message from
 * mVehicle and mRquestQuizResult, appends one random answer for each checked question, and posts
 * it through ContactWebClient when the device is online. Either button dismisses the dialog once
 * its tap is handled.
 */
package br.com.melmera.socarrao.calculateFinancing

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Message
import br.com.melmera.socarrao.entity.Quiz
import br.com.melmera.socarrao.entity.RequestQuiz
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.ContactWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util

import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlin.random.Random

/**
 * getActivity hosts the dialog and is finished on close or after a successful send, and
 * mRquestQuizResult supplies the user's name, email and phone for the message.
 */
class QuizDialog(var getActivity: Activity, var mRquestQuizResult: RequestQuiz, var mVehicle: Vehicle) : Dialog(getActivity), View.OnClickListener {
    val TAG: String = this::class.java.simpleName
    var dialog: Dialog? = null

    lateinit var recyclerViewQuiz: RecyclerView
    lateinit var mAdapter: RecyclerViewQuizAdapter<Quiz>
    lateinit var textViewTitle: TextView
    lateinit var progressBarHorizontal: ProgressBar
    /**
     * setupRecyclerView replaces this with a fresh list, and the adapter holds that same list, so
     * checked flags set through taps are what the send step reads back.
     */
    var mQuizList: MutableList<Quiz>? = ArrayList()
    var mQuizSelectedList: MutableList<Quiz>? = ArrayList()
    lateinit var buttonSend: Button
    lateinit var btnClose: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_dialog)

        // Any failure while binding views is recorded in Crashlytics, shown as a toast, and closes
        // the dialog.
        try {
            recyclerViewQuiz = findViewById(R.id.recyclerViewQuiz) as RecyclerView
            btnClose = findViewById(socarrao.devmaker.com.br.socarrao.R.id.btnClose) as ImageButton
            textViewTitle = findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewTitle) as TextView
            progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal) as ProgressBar
            buttonSend = findViewById(socarrao.devmaker.com.br.socarrao.R.id.buttonSend) as Button

            textViewTitle.text = context.resources.getString(R.string.label_title_dialog)
            btnClose.setOnClickListener(this)
            buttonSend.setOnClickListener(this)
            // The progress bar stays hidden until a send starts.
            progressBarHorizontal.visibility = View.GONE
            setupRecyclerView()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e);
            Util.showShortToastMessage(getActivity, getActivity.getString(R.string.msg_error_complete_request))
            dismiss()
        }
    }

    private fun setupRecyclerView() {
        try {
            val manager = LinearLayoutManager(getActivity)
            recyclerViewQuiz.layoutManager = manager
            recyclerViewQuiz.setHasFixedSize(false)

            val mQuizArray = context.resources.getStringArray(R.array.quiz)

            val quizList = mQuizArray.toList()

            mQuizList = ArrayList()

            // Each entry is "question=answer1@answer2@..."
            quizList.forEach {
                // Index 0 is the question and index 1 the answer list, so "Q=a@b" gives question
                // "Q" with answers ["a", "b"]. An entry without "=" throws here and is caught by
                // the outer catch before the adapter is created.
                val mQuizItem = it.split("=")
                val mItens = mQuizItem[1].split("@")

                mQuizList?.add(
                    Quiz(
                        mQuizItem[0],
                        mItens as MutableList<String>
                    )
                )
            }


            // mQuizList was assigned a non-null list just above.
            mAdapter = RecyclerViewQuizAdapter(context, mQuizList!!)
            recyclerViewQuiz.adapter = mAdapter

            // Each tap toggles the tapped item's checked state and redraws only that row.
            mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    try {
                        val item = mAdapter.getItem(position)

                        if (item != null) {
                            item.isChecked = !item.isChecked
                            mAdapter.notifyItemChanged(position)
                        } else {
                            Util.showShortToastMessage(
                                getActivity,
                                getActivity.getString(R.string.filter_error_add_option_to_dialog)
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Both buttons end in dismiss(). Close also finishes the host activity, while send validates
     * and may start a request that completes after the dialog is gone.
     */
    override fun onClick(v: View) {
        when (v.id) {
            socarrao.devmaker.com.br.socarrao.R.id.btnClose -> getActivity.finish()
            socarrao.devmaker.com.br.socarrao.R.id.buttonSend -> validateFormContactMessage(mAdapter.getItens())
            else -> {
            }
        }
        dismiss()
    }

    private fun startLoading() {
        buttonSend.visibility = View.GONE
        progressBarHorizontal.visibility = View.VISIBLE
        buttonSend.visibility = View.VISIBLE
    }

    private fun finishLoading() {
        buttonSend.visibility = View.VISIBLE
        progressBarHorizontal.visibility = View.GONE
        buttonSend.visibility = View.GONE
    }

    fun showError(msg: String) {
        Util.showSnackbar(getActivity, msg)
    }

    /**
     * Builds the message from the vehicle and user data, with vehicleInExchange always false, then
     * sends it only if some text was added.
     */
    private fun validateFormContactMessage(itens: List<Quiz>) {
        val mMessage: Message = Message()
        mMessage.vehicleId = mVehicle.vehicleId
        mMessage.userName = mRquestQuizResult.username
        mMessage.userEmail = mRquestQuizResult.emailUser
        mMessage.userPhone = mRquestQuizResult.phone
        mMessage.vehicleInExchange = false

        // Every checked question contributes one of its answers, picked at random
        for (item in itens) {
            if (item.isChecked) {
                // The range runs from 0 to size minus 1, so a question with 3 answers picks index
                // 0, 1 or 2.
                val random = (0..item.itens?.size?.minus(1)!!).random(Random.Default)
                // Each answer is appended with a leading space, so answers "a1" and "b2" give " a1
                // b2".
                mMessage.message += " ${item.itens?.get(random)}"
            }
        }

        Util.hideKeyboard(getActivity, currentFocus)

        // If no question was checked, nothing is appended, and when Message's default text is null
        // or empty a snackbar is shown instead of sending.
        if (mMessage.message.isNullOrEmpty()) {
            val errorMsg: String = getActivity.getString(R.string.message_msg_empty_message_dialog)
            Util.showSnackbar(getActivity, errorMsg)
        } else {
            postSendMessageWS(mMessage)
        }
    }

    private fun postSendMessageWS(message: Message) {
        // When offline, the not-connected dialog is shown and nothing is sent.
        if (!NetworkUtil.hasInternetConnection(getActivity)) {
            NetworkUtil.showDialogNotConected(getActivity, false, false)
            return
        }
        ContactWebClient().postSendContactMessage(getActivity, message, object : ICallbackRequest<DataResponse> {
            // On success the server's msg is toasted and the host activity is closed.
            override fun onSuccess(response: DataResponse) {
                Util.showShortToastMessage(getActivity, response.msg)
                getActivity.finish()
            }
            // Request errors are shown to the user in a snackbar.
            override fun onError(message: String) {
                showError(message)
            }
        })
    }

}
