/*
 * Wraps the platform LocationManager for a ComponentActivity and passes latitude, longitude and
 * accuracy to a caller's callback. getLocation and listenForLocations each first hand over the
 * last known fix, then register a listener built by getListener. That listener stores itself in
 * locationListener so stop can unregister it later. getLocation accepts at most one call per
 * minute through lastRequest, and stop resets that timestamp. A disabled GPS goes to
 * onGpsDisabled, which by default shows a dialog leading to the system location settings.
 */
package com.alletia.scomposecomponents.helpers

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import com.google.accompanist.permissions.PermissionState
import com.alletia.sbaseobjects.tools.dlog
import com.alletia.sbaseobjects.tools.isGPSEnabled
import com.alletia.scomposecomponents.R

class ComposeLocationFinder(private val activity: ComponentActivity, private val permissionState: PermissionState) {
    private val manager by lazy { activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager }
    private var locationListener: LocationListener? = null
    /**
     * When true, the listener's next update clears this flag and calls stop, so only one fix
     * arrives; getLocation sets it from justOnce.
     */
    var autostop = false
    /**
     * Time in ms of the last accepted getLocation call; 0 lets the next call through, since the
     * current time minus 0 is far above 60000.
     */
    private var lastRequest = 0L

    fun stop() {
        lastRequest = 0
        locationListener?.let {
            // Updates are removed only while permission is held, but the reference is dropped
            // either way.
            if (permissionState.hasPermission) {
                manager.removeUpdates(it)
            }
            locationListener = null
        }
    }

    /**
     * Replaces locationListener without unregistering the listener it held, so callers remove the
     * old one first.
     */
    private fun getListener(onReceived: (lat: Double, lng: Double, accuracy: Float) -> Unit) =
        object : LocationListener {
            override fun onLocationChanged(location: Location) {
                onReceived(location.latitude, location.longitude, location.accuracy)
                if (autostop) {
                    autostop = false
                    stop()
                }
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                dlog("Status changed: provider[$provider] status[$status]", "LocationFinder")
            }

            override fun onProviderEnabled(provider: String) {
                dlog("Provider enabled: $provider", "LocationFinder")
            }

            override fun onProviderDisabled(provider: String) {
                dlog("Provider disabled: $provider", "LocationFinder")
            }

        }.also {
            locationListener = it
        }

    @SuppressLint("MissingPermission")
    fun getLocation(
        justOnce: Boolean = false,
        onGpsDisabled: () -> Unit = { openGpsSettings() },
        onReceived: (lat: Double, lng: Double, accuracy: Float) -> Unit,
    ): Boolean {
        val time = System.currentTimeMillis()
        // Requests made within a minute of the previous one are ignored
        if (time - lastRequest < 60000) {
            dlog("GetLocation ignored", "LocationFinder")
            return false
        }
        stop()
        // Must come after stop, which sets lastRequest to 0.
        lastRequest = time
        dlog("GetLocation received", "LocationFinder")
        // lastRequest is already set here, so another call within the minute is ignored even after
        // this early return.
        if (!activity.isGPSEnabled()) {
            dlog("GPS Disabled", "LocationFinder")
            onGpsDisabled()
            return false
        }

        dlog("Asking for permission", "LocationFinder")
        // Without permission nothing is registered, yet the method still returns true.
        with(permissionState) {
            if (hasPermission) {
                // An empty Criteria with enabledOnly false picks any provider; GPS is used if none
                // is returned.
                val provider = manager.getBestProvider(Criteria(), false) ?: LocationManager.GPS_PROVIDER
                // autostop is not yet set here, so this cached fix never triggers stop, even with
                // justOnce.
                manager.getLastKnownLocation(provider)?.let {
                    onReceived(it.latitude, it.longitude, it.accuracy)
                }
                autostop = justOnce

                val listener = getListener(onReceived)

                try {
                    // Updates come at most every 320 ms and after 1 m of movement; failures are
                    // logged, not rethrown.
                    manager.requestLocationUpdates(provider, 320, 1f, listener)
                } catch (ex: Exception) {
                    Log.e("LocationFinder", "Error: ${ex.localizedMessage}", ex)
                }
                // For continuous updates the same listener is also registered on the network
                // provider, so one removeUpdates in stop ends both.
                if (!justOnce) {
                    try {
                        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 320, 1f, listener)
                    } catch (ex: Exception) {
                        Log.e("LocationFinder", "Error: ${ex.localizedMessage}", ex)
                    }
                }
            }
        }
        return true
    }

    @SuppressLint("MissingPermission")
    fun listenForLocations(
        requireGps: Boolean,
        onGpsDisabled: () -> Unit = { openGpsSettings() },
        onReceived: (lat: Double, lng: Double, accuracy: Float) -> Unit,
    ): Boolean {
        // Unlike getLocation, there is no throttle; an earlier listener is removed before the new
        // one is registered.
        if (requireGps && !activity.isGPSEnabled()) {
            dlog("GPS Disabled", "LocationFinder")
            onGpsDisabled()
            return false
        }

        dlog("Asking for permission", "LocationFinder")
        // With requireGps false, only the network provider is used.
        val provider = if (requireGps) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
        // Any exception here, including one from missing permission, is logged and the method
        // still returns true.
        try {
            manager.getLastKnownLocation(provider)?.let {
                onReceived(it.latitude, it.longitude, it.accuracy)
            }
            locationListener?.let { manager.removeUpdates(it) }
            manager.requestLocationUpdates(provider, 320, 1f, getListener(onReceived))
        } catch (ex: Exception) {
            Log.e("LocationFinder", "Error: ${ex.localizedMessage}", ex)
        }
        return true
    }

    /**
     * Cancel just dismisses the dialog; OK opens the system location settings as a new task.
     */
    fun openGpsSettings() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.enable_gps_title)
            .setMessage(R.string.enable_gps_message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                activity.startActivity(
                    Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                    ).setFlags(FLAG_ACTIVITY_NEW_TASK),
                )
            }
            .setNegativeButton(android.R.string.cancel, null).show()
    }
}
