/*
 * Classifies the active network as Wi-Fi, mobile or not connected, and builds on that to give a
 * readable status, a yes/no internet check and a blocking error dialog. The three status codes are
 * mutable fields with getters and setters. getConnectivityStatusInt returns whatever values those
 * fields hold at the time. The string and boolean helpers compare against the same fields, so they
 * stay consistent if a code is changed.
 */
package br.com.melmera.socarrao.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager

import androidx.core.app.ActivityCompat

import br.com.melmera.socarrao.R

object NetworkUtil {
    // default status
    private var TYPE_WIFI = 1
    private var TYPE_MOBILE = 2
    private var TYPE_NOT_CONNECTED = 0

    fun getTYPE_WIFI(): Int {
        return TYPE_WIFI
    }

    fun setTYPE_WIFI(TYPE_WIFI: Int) {
        this.TYPE_WIFI = TYPE_WIFI
    }

    fun getTYPE_MOBILE(): Int {
        return TYPE_MOBILE
    }

    fun setTYPE_MOBILE(TYPE_MOBILE: Int) {
        this.TYPE_MOBILE = TYPE_MOBILE
    }

    fun getTYPE_NOT_CONNECTED(): Int {
        return TYPE_NOT_CONNECTED
    }

    fun setTYPE_NOT_CONNECTED(TYPE_NOT_CONNECTED: Int) {
        this.TYPE_NOT_CONNECTED = TYPE_NOT_CONNECTED
    }

    /**
     * Returns TYPE_WIFI or TYPE_MOBILE for those connection types. It returns TYPE_NOT_CONNECTED
     * both when there is no active network and for any other type, such as Ethernet. It returns -1
     * only if the lookup throws.
     */
    fun getConnectivityStatusInt(context: Context): Int {
        var status = -1
        try {
            val cm = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            if (null != activeNetwork) {
                when {
                    activeNetwork.getType() == ConnectivityManager.TYPE_WIFI -> {
                        status = NetworkUtil.TYPE_WIFI
                    }
                    activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE -> {
                        status = NetworkUtil.TYPE_MOBILE
                    }
                    else -> {
                        status = NetworkUtil.TYPE_NOT_CONNECTED
                    }
                }
            } else
                status = NetworkUtil.TYPE_NOT_CONNECTED
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return status
    }

    /**
     * Gives null when the status is -1 or matches none of the three codes.
     */
    fun getConnectivityStatusString(context: Context): String? {
        var status: String? = null
        try {
            val conn = NetworkUtil.getConnectivityStatusInt(context)
            when {
                conn == NetworkUtil.TYPE_WIFI -> {
                    status = "Wifi enabled"
                }
                conn == NetworkUtil.TYPE_MOBILE -> {
                    status = "Mobile data enabled"
                }
                conn == NetworkUtil.TYPE_NOT_CONNECTED -> {
                    status = "Not connected to Internet"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return status
    }

    /**
     * True only for Wi-Fi or mobile; not connected, other types and -1 all give false.
     */
    fun hasInternetConnection(context: Context):Boolean{
        try {
            val conn = NetworkUtil.getConnectivityStatusInt(context)
            when {
                conn == NetworkUtil.TYPE_WIFI -> {
                    return true
                }
                conn == NetworkUtil.TYPE_MOBILE -> {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * The dialog is not cancelable, so its single button is the only way to close it. isCloseApp
     * takes precedence over isCloseActivity. With both true, the app path runs: it finishes this
     * activity and, through finishAffinity, the activities below it in the task with the same
     * affinity. With both false, the button just dismisses the dialog.
     */
    fun showDialogNotConected(activity: Activity, isCloseApp: Boolean, isCloseActivity: Boolean) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setPositiveButton(
            activity.getString(R.string.btn_close),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if (isCloseApp) {
                        activity.finish()
                        ActivityCompat.finishAffinity(activity)
                    } else if (isCloseActivity) {
                        activity.finish()
                    }
                    dialog!!.dismiss()
                }
            })
        val dialog: AlertDialog = builder.create()
        dialog.setTitle(activity.getString(R.string.msg_error_internet_connection))
        dialog.setMessage(activity.getString(R.string.msg_error_no_connection))
        dialog.setCancelable(false)
        dialog.show()
    }
}
