package br.com.melmera.socarrao.locationPermission

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import br.com.melmera.socarrao.utils.PermissionUtils

/**
 * Opened by LoginActivity when the location permission is missing: asks for it and closes once
 * the user answers (granted or not). Nothing is returned to the caller.
 */
class PermissionLocationActivity : AppCompatActivity() {

    private val REQUEST_LOCATION = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (PermissionUtils.isLocationGranted(this)) {
            finish()
        } else if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, PermissionUtils.LOCATION, REQUEST_LOCATION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_LOCATION) {
            finish()
        }
    }
}
