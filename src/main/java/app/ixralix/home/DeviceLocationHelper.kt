/*
 * Wraps the fused location client for one activity. fetchLastLocation reports the cached fix once,
 * while startUpdates registers one callback that reports each new fix on the main thread until
 * stopUpdates removes it. The stored callback is the shared state: it blocks a second registration
 * and is what stopUpdates gives back to the client. isLocationEnabled checks only whether the GPS
 * or network provider is on, not the permission.
 */
package app.ixralix.home

import android.annotation.SuppressLint
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

/**
 * The phone's own location for the live map, from the fused location provider. Nothing is asked
 * for without the location permission.
 */
class DeviceLocationHelper(private val activity: Activity) {

    interface Listener {
        fun onInitLocation()
        fun onLocationFetched(location: Location?)
        fun onLocationChanged(location: Location)
    }

    private val client = LocationServices.getFusedLocationProviderClient(activity)
    private var callback: LocationCallback? = null

    fun isLocationEnabled(): Boolean {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either provider being on counts, so network-only location is reported as enabled.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Only fine location is checked; a coarse-only grant counts as no permission, and fetching and
     * updates then do nothing.
     */
    private fun hasPermission() = ContextCompat.checkSelfPermission(
        activity, Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED

    @SuppressLint("MissingPermission")
    fun fetchLastLocation(listener: Listener) {
        if (!hasPermission()) return
        // The listener may get null when the client has no cached location.
        client.lastLocation.addOnSuccessListener { listener.onLocationFetched(it) }
    }

    @SuppressLint("MissingPermission")
    fun startUpdates(listener: Listener) {
        // A second call while updates run is ignored, so stopUpdates must come first before
        // registering another listener.
        if (!hasPermission() || callback != null) return
        listener.onInitLocation()
        val request = LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 10_000L).build()
        val locationCallback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                result.lastLocation?.let { listener.onLocationChanged(it) }
            }
        }
        callback = locationCallback
        client.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
    }

    fun stopUpdates() {
        callback?.let { client.removeLocationUpdates(it) }
        // Clearing the callback lets the next startUpdates register again.
        callback = null
    }
}
