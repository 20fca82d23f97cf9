package br.com.melmera.socarrao.user.bottomSheet

import android.os.Bundle
import android.util.Log

import br.com.melmera.socarrao.AppSuper
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.UserMigration
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.UserWebClient

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class SuperBottomSheetUser: BottomSheetDialogFragment(){
    private val TAG: String = javaClass.simpleName
    interface CallBack {
        fun callBack()
    }
    interface CallBackCancel {
        fun cancel()
        fun callBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore) without the title, values and callBack
        // that only newInstance sets: the sheet closes, and the caller's step opens it again.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Fills a missing birthday in place, so the caller's UserData changes even if the request
     * fails.
     */
    fun postUpdateUserWS(userData: UserData) {
        if (userData.user != null) {
            // Default birthday when the user has none
            if (userData.user!!.birthday.isNullOrEmpty()) {
                userData.user!!.birthday = "01/01/2000"
            }
        }
        // Throws if the fragment is detached. The local user is saved only on success, and only
        // when AppSuper.get() returns an app.
        UserWebClient().postUpdateUser(activity!!, userData, object : ICallbackRequest<UserMigration> {
            override fun onSuccess(response: UserMigration) {

                AppSuper.get()?.also {
                    LocalUserDao.setUser(it, userData)
                }
            }

            override fun onError(message: String) {
                Log.e(TAG, message)
            }
        })
    }
}
