/*
 * Reads the device's last known position through the fused location client and wraps it in a
 * Resource. execute suspends on getLastLocation, which checks both location permissions first.
 * Without them it resumes with null, so execute returns a success holding a default Location
 * rather than an error. Only a failure of the location task, or another thrown error, becomes
 * Resource.error.
 */
package br.com.melmera.socarrao.locationPermission.location.interactor

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.locationPermission.location.model.Location
import com.google.android.gms.location.LocationServices
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

@SuppressLint("MissingPermission")
class LocationManagerImpl(private val context: Context) : LocationManager() {

    override suspend fun execute(params: Unit): Resource<Location> {
        return try {
            // Without a known location, a default Location is returned
            getLastLocation(context)?.let { location ->
                Resource.success(
                    Location().apply {
                        this@apply.lat = location.latitude
                        this@apply.lng = location.longitude
                    }
                )
            } ?: Resource.success(Location())
        } catch (error: Throwable) {
            Resource.error(error)
        }
    }

    /**
     * True only when both fine and coarse location are granted; if either is missing,
     * getLastLocation skips the provider.
     */
    override fun isPermissionGiven() =
        ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

    @SuppressLint("MissingPermission")
    suspend fun getLastLocation(context: Context) = suspendCoroutine<android.location.Location?> { cont ->
        if (isPermissionGiven()) {
            LocationServices.getFusedLocationProviderClient(context).apply {
                lastLocation.addOnSuccessListener {
                    // The task's result may itself be null when no cached fix exists, and execute
                    // turns that into a default Location.
                    cont.resume(it)
                }.addOnFailureListener {
                    // Resuming with the exception rethrows it inside execute, where the catch
                    // turns it into Resource.error.
                    cont.resumeWithException(it)
                }
            }
        } else {
            cont.resume(null)
        }
    }

}
