/*
 * Logs a debug message, taking the tag second, and tells whether the GPS location provider is
 * enabled.
 */
package com.alletia.sbaseobjects.tools

import android.content.Context
import android.location.LocationManager
import android.util.Log

fun dlog(message: String, tag: String) {
    Log.d(tag, message)
}

fun Context.isGPSEnabled(): Boolean =
    (getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)
