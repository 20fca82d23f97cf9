/*
 * Groups the runtime permissions the app asks for into arrays. It answers three questions: whether
 * a group is fully granted, whether a request result granted everything, and whether the system
 * advises showing a rationale for any missing permission.
 */
package br.com.melmera.socarrao.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {
    val PHONE = arrayOf<String>(
        Manifest.permission.READ_PHONE_STATE
    )

    val STORAGE = arrayOf<String>(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    val LOCATION = arrayOf<String>(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    val CAMERA = arrayOf<String>(
        Manifest.permission.CAMERA
    )


    /**
     * Each is...Granted check returns false at the first permission that is not granted, so a
     * group counts as granted only when every entry is.
     */
    fun isCameraGranted(context:Context?): Boolean {
        for(permission in CAMERA)
            if(ContextCompat.checkSelfPermission(context!!, permission) != PackageManager.PERMISSION_GRANTED)
                return false;

        return true;
    }

    fun isLocationGranted(context:Context?): Boolean {
        for(permission in PermissionUtils.LOCATION)
            if(ContextCompat.checkSelfPermission(context!!, permission) != PackageManager.PERMISSION_GRANTED)
                return false;

        return true;
    }

    fun isPhoneGranted(context:Context?): Boolean {
        for(permission in PHONE)
            if(ContextCompat.checkSelfPermission(context!!, permission) != PackageManager.PERMISSION_GRANTED)
                return false;

        return true;
    }

    fun isStorageGranted(context:Context?): Boolean {
        for(permission in PermissionUtils.STORAGE)
            if(ContextCompat.checkSelfPermission(context!!, permission) != PackageManager.PERMISSION_GRANTED)
                return false;

        return true;
    }

    /**
     * Checks the result array from a permission request; an empty array has nothing to reject and
     * returns true.
     */
    fun grantedResults(grantResults:IntArray): Boolean {
        var granted = true;
        for(result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false
                break;
            }
        }

        return granted;
    }

    /**
     * True when at least one missing permission is one the system suggests explaining, for example
     * after an earlier denial. Granted permissions never count, and if no missing permission has a
     * rationale the result is false.
     */
    fun checkPermissionDanied(activity:Activity, permissions:Array<String>): Boolean {
        var showRuntimePermission = false
        for(permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
                    showRuntimePermission = true
            }
        }

        return showRuntimePermission;
    }

}
