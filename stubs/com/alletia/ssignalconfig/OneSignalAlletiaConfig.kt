// Stand-in for the maker's com.alletia.ssignalconfig library over the push service, a service that
// can't be reached here: it keeps what the app hands it (its two callbacks, the app version and the
// tagged user), and lets a notification arrive and be opened as the service would do it.
package com.alletia.ssignalconfig

import android.app.Application
import android.content.Context
import com.alletia.ssignalconfig.model.AirlaunchNotification

class OneSignalAlletiaConfig(
    val app: Application,
    private val customDeeplinkOrigin: (AirlaunchNotification, Context?) -> Boolean,
    private val customForegroundEventOrigin: (AirlaunchNotification, Context?) -> Boolean
) {

    var appVersion: String? = null
        private set

    init {
        current = this
    }

    fun setAppVersion(version: String) = apply { appVersion = version }

    /**
     * A notification arrives: answers whether the app takes it in the foreground.
     */
    fun arrive(notification: AirlaunchNotification) = customForegroundEventOrigin(notification, app)

    /**
     * The user opens a notification: the app's deep link handles it.
     */
    fun open(notification: AirlaunchNotification, context: Context? = null) = customDeeplinkOrigin(notification, context)

    companion object {
        /** The configuration that the app made last */
        var current: OneSignalAlletiaConfig? = null
            private set

        /** The user that the push service tags this device with */
        var username: String? = null
            internal set
    }
}

fun airlaunchUsername(name: String) {
    OneSignalAlletiaConfig.username = name
}
