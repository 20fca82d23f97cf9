/*
 * Base activity that controls the contact buttons on a vehicle screen. It decides whether each
 * button is shown from the vehicle's data and routes each tap. WhatsApp and phone taps first pass
 * a lead check. That check either sends a contact message built from the stored user or temporary
 * user, or opens a dialog to collect name, email and phone. WhatsApp opens, or the phone is
 * dialed, only after the lead request returns. Message and chat taps open their activities
 * directly, and chat needs a user with a positive id. One lazily created progress dialog is shared
 * by showProgress and hideProgress around the lead request.
 */
package br.com.melmera.socarrao

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import br.com.melmera.socarrao.chat.ChatActivity
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.Message
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.UserMigration
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.leads.DialogLeads
import br.com.melmera.socarrao.message.MessageActivity
import br.com.melmera.socarrao.rest.webservice.ContactWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.UserWebClient
import br.com.melmera.socarrao.user.LoginActivity
import br.com.melmera.socarrao.user.bottomSheet.UpdateUserBottomSheet
import br.com.melmera.socarrao.utils.AnalyticsUtil
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Progress
import br.com.melmera.socarrao.utils.Util

import java.io.Serializable

@SuppressLint("Registered")
open class SuperActivityButtons : AppCompatActivity() {

    /**
     * The four contact buttons; both pressButton and displayControll dispatch on this value.
     */
    enum class ButtonType {
        WHATSAPP, PHONE, MESSAGE, CHAT;
    }

    /**
     * Created on the first showProgress and reused afterwards, so hideProgress dismisses the same
     * instance.
     */
    private var mProgress: Progress? = null
    /**
     * Request code for the login started from a chat tap; nothing in this class reacts to its
     * result, so the chat is not opened automatically after login.
     */
    private val REQUEST_LOGIN = 2

    /**
     * WHATSAPP and PHONE ignore mUserData and read the stored user inside the lead check; only
     * MESSAGE and CHAT use the passed mUserData.
     */
    fun pressButton(typeSelect: ButtonType, mVehicle: Vehicle, mUserData: UserData?) {
        when (typeSelect) {
            ButtonType.WHATSAPP -> {
                checkIFLoggedHasFildsLead(ButtonType.WHATSAPP, mVehicle)
            }
            ButtonType.PHONE -> {
                checkIFLoggedHasFildsLead(ButtonType.PHONE, mVehicle)
            }
            ButtonType.MESSAGE -> {
                messageButtonTapped(mVehicle, mUserData)
            }
            ButtonType.CHAT -> {
                chatButtonTappe(mVehicle, mUserData)
            }
        }
    }

    /**
     * Sets the given view to VISIBLE or GONE depending on whether the vehicle has the data that
     * button needs.
     */
    fun displayControll(typeSelect: ButtonType, view: View, mVehicle: Vehicle) {
        when (typeSelect) {
            ButtonType.WHATSAPP -> {
                whattsButtonDisplayControll(view, mVehicle)
            }
            ButtonType.PHONE -> {
                phoneButtonDisplayControll(view, mVehicle)
            }
            ButtonType.MESSAGE -> {
                messageButtonDisplayControll(view, mVehicle)
            }
            ButtonType.CHAT -> {
                chatButtonDisplayControll(view, mVehicle)
            }
        }
    }

    private fun whattsButtonDisplayControll(view: View, mVehicle: Vehicle) {
        // A null or empty userWhatsapp value hides the button.
        if (mVehicle.userWhatsapp.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }

    private fun phoneButtonDisplayControll(view: View, mVehicle: Vehicle) {
        if (mVehicle.vehiclePhoneList.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }

    private fun chatButtonDisplayControll(view: View, mVehicle: Vehicle) {
        // Chat and message are mutually exclusive. A reseller with hasChat shows chat and hides
        // message. Any other vehicle, including one with no resellerInfo, shows message only.
        if (mVehicle.resellerInfo != null && mVehicle.resellerInfo!!.hasChat) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    private fun messageButtonDisplayControll(view: View, mVehicle: Vehicle) {
        if (mVehicle.resellerInfo != null && mVehicle.resellerInfo!!.hasChat) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }

    private fun phoneButtonTapped(mVehicle: Vehicle) {
        if (!mVehicle.vehiclePhoneList.isNullOrEmpty()) {
            // Only the first number in the list is dialed.
            Util.dialPhoneNumber(this, mVehicle.vehiclePhoneList!![0])
        } else {
            Util.showShortToastMessage(this, getString(R.string.search_result_phone_not_found))
        }
        // The statistic is sent even when no number was found and only the toast was shown.
        AnalyticsUtil.sendStatisticLead(
            this,
            4,
            mVehicle.resellerId,
            mVehicle.vehicleId
        )
    }

    private fun chatButtonTappe(mVehicle: Vehicle, mUserData: UserData?) {
        // A null id is forced with !!, so a user without an id throws here; an id of zero or below
        // goes to login.
        if (mUserData?.user != null && mUserData.user?.id!! > 0) {
            val intent = Intent(this, ChatActivity::class.java)
            intent.putExtra("extraVehicleObj", mVehicle as Serializable)
            startActivity(intent)
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        } else {
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("extraIsCloseLogin", true)
            startActivityForResult(intent, REQUEST_LOGIN)
        }
    }

    private fun messageButtonTapped(mVehicle: Vehicle, mUserData: UserData?) {
        val intent = Intent(this, MessageActivity::class.java)
        intent.putExtra("extraVehicleObj", mVehicle as Serializable)
        startActivity(intent)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        AnalyticsUtil.sendStatisticLead(
            this,
            3,
            mVehicle.resellerId,
            mVehicle.vehicleId
        )
    }

    private fun continueWhattsButtonTapped(mVehicle: Vehicle) {
        // The number comes from whatsAppNumber, while visibility is decided by userWhatsapp; if
        // this field is empty, the toast is shown instead.
        val whatsAppNumber = mVehicle.whatsAppNumber
        if (!whatsAppNumber.isNullOrEmpty()) {
            // The prefilled text carries the vehicle's detail page address, built by appending
            // vehicleId.
            val whatsTextMessage =
                getString(
                    R.string.vehicle_whatsapp_message_to_send, "http://www.cars-portal.example/veiculos/detalhes/" +
                            mVehicle.vehicleId
                )
            Util.openWhatsApp(this, whatsAppNumber, whatsTextMessage)
        } else {
            Util.showShortToastMessage(this, getString(R.string.search_result_whatsapp_not_found))
        }
    }

    private fun postSendMessageWS(message: Message, typeSelect: ButtonType, mVehicle: Vehicle) {
        // When offline, the dialog is shown and the method returns before any progress, so neither
        // WhatsApp nor the dialer is opened.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, false)
            return
        }
        showProgress()
        ContactWebClient().postSendContactMessage(
            this,
            message,
            object : ICallbackRequest<DataResponse> {
                // Both outcomes continue the action, so a failed lead post still opens WhatsApp or
                // dials. The progress is hidden after the action has started.
                override fun onSuccess(response: DataResponse) {
                    continueButtonTapped(typeSelect, mVehicle)
                    hideProgress()
                }

                override fun onError(message: String) {
                    continueButtonTapped(typeSelect, mVehicle)
                    hideProgress()
                }
            })
    }


    /**
     * SEND UPDATE USER TO WEBSERVICE
     */
    fun postUpdateUserWS(userData: UserData) {
        // An empty birthday is filled with a fixed default before sending. The same object is
        // changed, so the caller's UserData carries it too.
        if (userData.user != null && userData.user?.birthday.isNullOrEmpty()) {
            userData.user!!.birthday = "01/01/2000"
        }
        UserWebClient().postUpdateUser(
            this,
            userData,
            object : ICallbackRequest<UserMigration> {
                override fun onSuccess(response: UserMigration) {
                    // On success the updated data is saved locally, but only when the application
                    // instance is available.
                    AppSuper.get()?.let {
                        LocalUserDao.setUser(it, userData)
                    }
                }

                override fun onError(message: String) {
                    // Errors are only logged, and the local user is left unchanged.
                    Log.e("eror", message)
                }
            })
    }

    /**
     * Only WHATSAPP and PHONE reach this through the lead flow; other types do nothing.
     */
    private fun continueButtonTapped(typeSelect: ButtonType, mVehicle: Vehicle) {
        when (typeSelect) {
            ButtonType.WHATSAPP -> continueWhattsButtonTapped(mVehicle)
            ButtonType.PHONE -> phoneButtonTapped(mVehicle)
            else -> null
        }
    }

    /**
     * LEADS
     */
    private fun checkIFLoggedHasFildsLead(typeSelect: ButtonType, mVehicle: Vehicle) {
        // Two stores are read: the full logged-in user and a temporary user holding only the
        // fields entered in the leads dialog.
        val mUserData: UserData? = LocalUserDao.getUser(this)
        val mUserDataTemp: UserData? = LocalUserDao.getUserTemp(this)
        if (mUserData?.user != null) {
            // A logged-in user skips the dialog only if phone and email pass validation, the terms
            // are confirmed and the name is non-empty. Any failing check opens the dialog.
            if (Util.isValidPhone(mUserData.user?.phone) &&
                Util.isValidEmail(mUserData.user?.email) &&
                App.getCofirmTerms(this) &&
                !mUserData.user?.name.isNullOrEmpty()
            ) {
                prepareToSendMessageLeads(typeSelect, mUserData, mVehicle)
            } else {
                showDialogLeads(typeSelect, mVehicle)
            }
        } else if (mUserDataTemp != null && App.getCofirmTerms(this)) {
            // The temporary user is used without re-checking its fields, as long as the terms are
            // confirmed.
            prepareToSendMessageLeads(typeSelect, mUserDataTemp, mVehicle)
        } else {
            // Reached when there is no logged-in user and no temporary user with confirmed terms.
            showDialogLeads(typeSelect, mVehicle)
        }
    }

    private fun prepareToSendMessageLeads(
        typeSelect: ButtonType,
        mUserData: UserData?,
        mVehicle: Vehicle
    ) {
        val message = Message()
        // With no user, nothing is sent and the action never continues, so the tap has no visible
        // effect.
        if (mUserData?.user != null) {
            message.vehicleId = mVehicle.vehicleId
            // The !! makes a null name, email or phone throw. The check above validates these only
            // for the logged-in user.
            message.userName = mUserData.user?.name!!
            message.userEmail = mUserData.user?.email!!
            message.userPhone = mUserData.user?.phone!!
            message.vehicleInExchange = false
            when (typeSelect) {
                ButtonType.WHATSAPP -> {
                    // The whats flag is a string: "true" for WhatsApp leads and "false" for phone
                    // leads. Each type also gets its own message text for the seller.
                    message.whats = "true"
                    message.message = "${mUserData.user?.name}, ${mUserData.user?.phone}" +
                            ", viu seu anúncio e nos perguntou seu whats. Você pode entrar em contato com ele caso ainda nao tenham conversado."
                }
                ButtonType.PHONE -> {
                    message.whats = "false"
                    message.message = "O usuário ${mUserData.user?.name} pediu para ver o telefone no anúncio do veículo abaixo, " +
                            "se ele ainda não te ligou, você pode iniciar uma conversa com ele."
                }
                else -> {
                }
            }
            // The WhatsApp or phone step runs only from this request's callbacks.
            postSendMessageWS(message, typeSelect, mVehicle)
        }
    }

    private fun showDialogLeads(typeSelect: ButtonType, mVehicle: Vehicle) {
        // The user is read when the dialog is created, not when it is submitted, and the callback
        // edits this snapshot.
        val mUserData: UserData? = LocalUserDao.getUser(this)
        DialogLeads
            .newInstance(this, object : DialogLeads.CallBack {
                override fun callBack(name: String, email: String, telefone: String) {
                    AppSuper.get()?.let {
                        // Submitting the dialog counts as confirming the terms, so later taps can
                        // skip the dialog when the stored fields are valid.
                        App.setCofirmTerms(it, true)
                    }
                    if (mUserData != null) {
                        mUserData.user?.name = name
                        mUserData.user?.email = email
                        mUserData.user?.phone = telefone
                        // The lead is sent before the profile update, and the two requests run
                        // independently of each other.
                        prepareToSendMessageLeads(typeSelect, mUserData, mVehicle)
                        postUpdateUserWS(mUserData)
                    } else {
                        // With no logged-in user, the entered data is stored as the temporary user
                        // and read back, so the lead uses the stored copy.
                        LocalUserDao.setUserTemp(this@SuperActivityButtons, name, email, telefone)
                        val mUserDataTemp = LocalUserDao.getUserTemp(this@SuperActivityButtons)
                        prepareToSendMessageLeads(typeSelect, mUserDataTemp, mVehicle)
                    }
                }
            }, typeSelect)
            .show(supportFragmentManager, UpdateUserBottomSheet.FRAGMENT_KEY)
    }

    /**
     * PROGRESS
     */
    open fun showProgress() {
        // The Progress instance is created once and reused on later calls.
        if (mProgress == null) {
            mProgress = Progress(this)
        }
        mProgress?.show()
    }

    open fun hideProgress() {
        // The isShowing check makes calling this when nothing is displayed do nothing.
        if (mProgress != null && mProgress!!.isShowing)
            mProgress?.dismiss()
    }
}
