/*
 * Finds the device location through LocationManager, and gates each request on runtime permissions
 * asked through an activity-result launcher. getLocation throttles itself to one accepted call per
 * 60 seconds and checks GPS. It then asks for fine location, sends the cached last-known fix
 * first, and registers one shared listener for live updates, which stop() unregisters. Permission
 * results come back through onRequestMultiplePermissionsResult. It calls the callback that an
 * askForPermissions overload stored, then clears it, so only one pending callback of each kind is
 * held at a time.
 */
package com.alletia.sbaseobjects.tools

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.alletia.sbaseobjects.R

@SuppressLint("MissingPermission")
class NewLocationFinder(val context: Context, var activity: AppCompatActivity? = context as? AppCompatActivity) {

    /**
     * Plain callback stored by the lambda overloads of askForPermissions; it runs only when every
     * requested permission comes back granted, then is reset to a no-op.
     */
    private var mSimplePermissionListener: () -> Unit = {}
    /**
     * Interface callback stored by the listener overloads; it receives exactly one granted or
     * denied call and is then cleared.
     */
    private var mPermissionListener: PermissionListener? = null
    private val requestMultiplePermissions: ActivityResultLauncher<Array<String>>?

    init {
        // Registered at construction because the Activity Result API requires registration before
        // the activity reaches STARTED. Without an AppCompatActivity this stays null, and
        // permission requests are never launched.
        requestMultiplePermissions =
            activity?.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                onRequestMultiplePermissionsResult(it)
            }
    }

    interface PermissionListener {
        fun onPermissionsGranted()
        fun onPermissionsDenied()
    }

    /**
     * Example: two permissions requested, one granted gives result size 2 and granted size 1, so
     * the interface callback gets onPermissionsDenied and the plain callback is dropped without
     * running. A null or all-false result takes the first branch.
     */
    private fun onRequestMultiplePermissionsResult(result: Map<String, Boolean>?) {
        var allPermissionsAreGranted = false
        val grantedPermissions = result?.filter {
            it.value
        }
        if (grantedPermissions == null || grantedPermissions.isEmpty()) {
            mPermissionListener?.onPermissionsDenied()
            mPermissionListener = null
            mSimplePermissionListener = {}
        } else {
            allPermissionsAreGranted = (result?.size == grantedPermissions.size)
            mPermissionListener?.apply {
                if (allPermissionsAreGranted) {
                    onPermissionsGranted()
                } else {
                    onPermissionsDenied()
                }
                mPermissionListener = null
            }
            if (allPermissionsAreGranted) {
                mSimplePermissionListener.invoke()
            }
            mSimplePermissionListener = {}
        }
    }

    private val manager: LocationManager by lazy {
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     * When true, the next live update switches it off and calls stop(), making the request
     * one-shot.
     */
    var autostop = false
    /**
     * Time of the last accepted getLocation; 0 disables the 60-second throttle.
     */
    private var lastRequest = 0L
    private var locationListener: LocationListener? = null

    /**
     * Removal goes through askForPermissions, so if fine location is no longer granted the removal
     * waits for a new grant. The field is cleared immediately either way.
     */
    fun stop() {
        lastRequest = 0
        locationListener?.let { listener ->
            askForPermissions(Manifest.permission.ACCESS_FINE_LOCATION) {
                manager.removeUpdates(listener)
            }
            locationListener = null
        }
    }

    private fun getListener(onReceived: (latitude: Double, longitude: Double, accuracy: Float) -> Unit): LocationListener {
        // Overwrites the stored listener, so stop() can only unregister the listener built last.
        locationListener = object : LocationListener {
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                dlog("Status changed: provider[$provider] status[$status]", "LocationFinder")
            }

            override fun onProviderEnabled(provider: String) {
                dlog("Provider enabled: $provider", "LocationFinder")
            }

            override fun onProviderDisabled(provider: String) {
                dlog("Provider disabled: $provider", "LocationFinder")
            }

            override fun onLocationChanged(location: Location) {
                onReceived.invoke(location.latitude, location.longitude, location.accuracy)
                // Only live updates reach this check; the cached fix in getLocation calls
                // onReceived directly and never triggers autostop.
                if (autostop) {
                    autostop = false
                    stop()
                }
            }
        }
        return locationListener!!
    }

    /**
     * Get current location.
     */
    fun getLocation(
        justOnce: Boolean = false,
        minTime: Long = 320L,
        minDistance: Float = 1f,
        onGpsDisabled: () -> Unit = { openGpsSettings() },
        criteria: Criteria = Criteria(),
        requireGps: Boolean = false,
        onReceived: (latitude: Double, longitude: Double, accuracy: Float) -> Unit
    ): Boolean {
        // Example: a call 10 000 ms after an accepted one returns false; once 60 000 ms have
        // passed, or after stop(), it proceeds.
        if (System.currentTimeMillis() - lastRequest < 60_000L) {
            dlog("GetLocation ignored", "LocationFinder")
            return false
        }
        stop()
        // Stamped after stop(), which resets it, and before the GPS check, so a call that fails
        // on disabled GPS still starts the 60-second window.
        lastRequest = System.currentTimeMillis()
        dlog("GetLocation received", "LocationFinder")
        if (!context.isGPSEnabled()) {
            dlog("GPS Disabled", "LocationFinder")
            onGpsDisabled.invoke()
            return false
        }
        dlog("Asking for permission", "LocationFinder")
        askForPermissions(Manifest.permission.ACCESS_FINE_LOCATION) {
            val provider = if (requireGps) {
                LocationManager.GPS_PROVIDER
            } else {
                // enabledOnly is false, so the chosen provider may be a disabled one; a null
                // result falls back to GPS.
                manager.getBestProvider(criteria, false) ?: LocationManager.GPS_PROVIDER
            }.also { selectedProvider ->
                dlog("Selected provider: $selectedProvider", "LocationFinder")
            }
            // First shot from the cached location, to avoid waiting for gps.
            manager.getLastKnownLocation(provider)?.let { location ->
                onReceived(location.latitude, location.longitude, location.accuracy)
            }
            autostop = justOnce
            // The same listener object is registered for both providers, so one removeUpdates in
            // stop() clears both.
            val listener = getListener(onReceived)
            try {
                manager.requestLocationUpdates(provider, minTime, minDistance, listener, Looper.getMainLooper())
            } catch (e: Exception) {
                Log.e("LocationFinder", "Error: ${e.localizedMessage}", e)
            }
            // One-shot requests skip the network provider and rely on the selected provider alone.
            if (!justOnce) {
                try {
                    manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 320L, 1f, listener, Looper.getMainLooper())
                } catch (e: Exception) {
                    Log.e("LocationFinder", "Error: ${e.localizedMessage}", e)
                }
            }
        }
        // True means the call got past the throttle and GPS checks, not that permission was
        // granted or that a fix will arrive.
        return true
    }

    /**
     * Use with caution, this will return a lot of calls.
     */
    fun listenForLocations(
        requireGps: Boolean,
        onGpsDisabled: () -> Unit = { openGpsSettings() },
        onReceived: (latitude: Double, longitude: Double, accuracy: Float) -> Unit
    ): Boolean {
        // Without requireGps the GPS check is skipped, because the network provider is used
        // instead.
        if (requireGps && !context.isGPSEnabled()) {
            dlog("GPS Disabled", "LocationFinder")
            onGpsDisabled.invoke()
            return false
        }
        dlog("Asking for permission", "LocationFinder")
        val provider = if (requireGps) {
            LocationManager.GPS_PROVIDER
        } else {
            LocationManager.NETWORK_PROVIDER
        }
        // No permission request happens on this path; a missing permission surfaces as a
        // SecurityException from LocationManager, which the catch logs. No throttle applies and
        // lastRequest is untouched.
        try {
            dlog("Selected provider: $provider", "LocationFinder")
            // First shot from the cached location, to avoid waiting for gps.
            manager.getLastKnownLocation(provider)?.let { location ->
                onReceived(location.latitude, location.longitude, location.accuracy)
            }
            // Unregisters the earlier listener so the replacement is the only one registered and
            // stays reachable by stop().
            locationListener?.let { manager.removeUpdates(it) }
            val listener = getListener(onReceived)
            // No Looper is passed, so updates are delivered on the calling thread's Looper.
            manager.requestLocationUpdates(provider, 320L, 1f, listener)
        } catch (e: Exception) {
            Log.e("LocationFinder", "Error: ${e.localizedMessage}", e)
        }
        // Returns true even when the try block failed and was only logged.
        return true
    }

    fun openGpsSettings() {
        // Posted to the main thread with a 500 ms delay; nothing is shown when there is no
        // activity.
        Handler(Looper.getMainLooper()).postDelayed({
            activity?.let {
                AlertDialog.Builder(
                    it,
                    R.style.Theme_AppCompat_Light_Dialog
                )
                    .setTitle(R.string.enable_gps_title)
                    .setMessage(R.string.enable_gps_message)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        it.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }, 500)
    }

    /**
     * Only permissions not yet granted are requested, and when none are missing the listener runs
     * synchronously. A second request before the first result overwrites the stored listener.
     */
    fun askForPermissions(permissions: Array<String>, listener: PermissionListener) {
        val currentPermissions = mutableListOf<String>().apply {
            permissions.forEach { permission ->
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    add(permission)
                }
            }
        }
        if (currentPermissions.isEmpty()) {
            listener.onPermissionsGranted()
        } else {
            mPermissionListener = listener
            // With a null launcher the listener is stored but never called.
            requestMultiplePermissions?.launch(currentPermissions.toTypedArray())
        }
    }

    fun askForPermissions(permission: String, listener: PermissionListener) {
        askForPermissions(arrayOf(permission), listener)
    }

    /**
     * The vararg form delegates to the List overload.
     */
    fun askForPermissions(listener: PermissionListener, vararg permissions: String) {
        askForPermissions(permissions.toList(), listener)
    }

    /**
     * Same filtering as the interface version, but the callback runs only on a full grant and gets
     * no signal on denial.
     */
    fun askForPermissions(
        permissions: Array<String>,
        listener: () -> Unit
    ) {
        val currentPermissions = mutableListOf<String>().apply {
            permissions.forEach { permission ->
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    add(permission)
                }
            }
        }
        if (currentPermissions.isEmpty()) {
            listener.invoke()
        } else {
            mSimplePermissionListener = listener
            requestMultiplePermissions?.launch(currentPermissions.toTypedArray())
        }
    }

    fun askForPermissions(permissions: List<String>, listener: PermissionListener) {
        // Copies the input before filtering, then follows the same grant-or-launch rule as the
        // Array overload.
        permissions.toMutableList().let { originalPermissions ->
            mutableListOf<String>().apply {
                originalPermissions.forEach { permission ->
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        add(permission)
                    }
                }
            }.also { permissionsToAskFor ->
                if (permissionsToAskFor.isEmpty()) {
                    listener.onPermissionsGranted()
                } else {
                    mPermissionListener = listener
                    requestMultiplePermissions?.launch(permissionsToAskFor.toTypedArray())
                }
            }
        }
    }

    fun askForPermissions(permission: String, listener: () -> Unit) {
        askForPermissions(arrayOf(permission), listener)
    }

}
