// Stand-in for the maker's com.alletia.ssignalconfig library (push notifications), which no
// registry serves: the app's base Application.
package com.alletia.ssignalconfig.classes

import android.app.Application

open class OneSignalApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        lateinit var app: OneSignalApplication
    }
}
