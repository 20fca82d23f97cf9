/*
 * Reads the device location through the system location manager and keeps the latest fix for
 * callers. Construction runs getLocation at once. It checks which providers are enabled, registers
 * this object for network and then GPS updates as permissions allow, and seeds the fix from a
 * provider's last known location. After that, onLocationChanged overwrites the stored location and
 * coordinates on each update, and the getters read that shared state. Updates keep arriving until
 * stopUsingGPS is called, and showModalGPSSettingsAlert offers the system location settings when
 * canGetLocation is false.
 */
package br.com.melmera.socarrao.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Service
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.util.Log

import androidx.core.app.ActivityCompat

import br.com.melmera.socarrao.R

class GPSTracker(private val mContext: Context) : Service(),
    LocationListener {
    // flag for GPS status
    private var isGPSEnabled = false

    // flag for network status
    private var isNetworkEnabled = false

    // flag for whether any location provider is enabled
    private var canGetLocation = false
    /**
     * Holds the latest fix. It stays null until a last known location or an update arrives; until
     * then the getters return the cached coordinates, which start at 0.0.
     */
    private var mLocation: Location? = null // location
    private var mLatitude = 0.0 // latitude
    private var mLongitude = 0.0 // longitude
    private val TAG = javaClass.simpleName

    // Declaring a Location Manager
    private var locationManager: LocationManager? = null

    init {
        // Runs in the constructor, so mContext must already be usable for system services and
        // permission checks when the object is created.
        getLocation()
    }

    @SuppressLint("MissingPermission")
    private fun getLocation(): Location? {
        try {
            Log.d(TAG, "GPSTracker - getLocation")

            locationManager =
                mContext.getSystemService(LOCATION_SERVICE) as LocationManager

            // getting GPS status
            isGPSEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)

            // getting network status
            isNetworkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            // When both providers are off, nothing is registered, canGetLocation stays false and
            // the method returns the still-null mLocation.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {
                // Set as soon as either provider is enabled, before any permission check, so it
                // reports that a provider is available rather than that a fix was obtained.
                canGetLocation = true
                // First get location from Network Provider
                if (isNetworkEnabled && checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // Requests network updates at most once every 60000 ms and only after moving
                    // at least 10 m; they are delivered to onLocationChanged on this object.
                    locationManager!!.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES.toLong(),
                        MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this
                    )
                    Log.d(TAG, "GPSTracker - isNetworkEnabled")

                    if (locationManager != null) {
                        mLocation =
                            locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        if (mLocation != null) {
                            mLatitude = mLocation!!.latitude
                            mLongitude = mLocation!!.longitude
                        }
                    }
                }

                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {
                    // GPS is used only when the network provider gave no last known location; if
                    // network had a fix, GPS updates are never registered.
                    if (mLocation == null) {
                        if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            locationManager!!.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES.toLong(),
                                MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this
                            )
                            Log.d(TAG, "GPSTracker - isGPSEnabled")

                            if (locationManager != null) {
                                // This may still be null, which leaves the coordinates unchanged
                                // until onLocationChanged runs.
                                mLocation =
                                    locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                                if (mLocation != null) {
                                    mLatitude = mLocation!!.latitude
                                    mLongitude = mLocation!!.longitude
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A failure here is only logged, and whatever mLocation holds so far is returned.
            e.printStackTrace()
        }
        return mLocation
    }

    private fun checkPermission(permission: String): Boolean {
        return ActivityCompat.checkSelfPermission(
            mContext,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Removes the updates registered at construction, which hold the context and keep the
     * providers running.
     */
    fun stopUsingGPS() {
        locationManager?.removeUpdates(this)
    }

    /**
     * Function to get latitude
     */
    fun getLatitude(): Double {
        // Re-reads from the stored fix so the value matches the latest update; with no fix it
        // returns the cached value, 0.0 until one arrives.
        if (mLocation != null) {
            mLatitude = mLocation!!.latitude
        }

        // return latitude
        return mLatitude
    }

    /**
     * Function to get longitude
     */
    fun getLongitude(): Double {
        if (mLocation != null) {
            mLongitude = mLocation!!.longitude
        }

        // return longitude
        return mLongitude
    }

    /**
     * Function to check GPS/wifi enabled
     */
    fun canGetLocation(): Boolean {
        return canGetLocation
    }

    /**
     * Function to show settings alert dialog.
     * On pressing Settings button will lanch Settings Options.
     */
    fun showModalGPSSettingsAlert() {

        val builder: AlertDialog.Builder = AlertDialog.Builder(mContext)

        builder.setTitle(mContext.getString(R.string.gps_tracker_disabled))
        builder.setMessage(mContext.getString(R.string.gps_tracker_message))
        // Cancelable, so pressing back closes it without opening settings.
        builder.setCancelable(true)
        builder.setPositiveButton(mContext.getString(R.string.btn_open_config),
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    // Opens the system screen where location providers can be switched on.
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    mContext.startActivity(intent)
                }
            })
        builder.setNegativeButton(mContext.getString(R.string.btn_later))
        { dialog, i ->
            dialog!!.dismiss()
        }
        builder.show()
    }

    override fun onLocationChanged(location: Location?) {
        // Null updates are ignored, so a previous fix is never cleared.
        if (location != null) {
            mLocation = location
            mLatitude = location.latitude
            mLongitude = location.longitude
        }
    }

    /**
     * Provider on/off changes are not tracked, so canGetLocation keeps the value computed at
     * construction.
     */
    override fun onProviderDisabled(provider: String) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onStatusChanged(
        provider: String,
        status: Int,
        extras: Bundle
    ) {
    }

    override fun onBind(arg0: Intent): IBinder? {
        // Binding is not supported.
        return null
    }

    companion object {
        // The minimum distance to change Updates in meters
        private val MIN_DISTANCE_CHANGE_FOR_UPDATES: Long = 10

        // The minimum time between updates in milliseconds
        private val MIN_TIME_BW_UPDATES = 1000 * 60 * 1.toLong()

        val REQUEST_PERMISSION_FINE_LOCATION_CODE: Int = 1
    }
}
