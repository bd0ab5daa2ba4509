// Stand-in for the maker's com.alletia.tools library, which no registry serves: the members that
// this project calls, over Android's SharedPreferences and Gson.
package com.alletia.tools

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * Named preferences of the app, read through [appContext] at each call, with JSON values by Gson.
 */
abstract class KPreferences {

    abstract val appContext: Context

    abstract val preferencesName: String

    private val preferences: SharedPreferences
        get() = appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

    fun getString(key: String): String? = preferences.getString(key, null)

    fun put(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun <T> getJson(key: String, type: Class<T>): T? = getString(key)?.let { Gson().fromJson(it, type) }

    fun putJson(key: String, value: Any) = put(key, Gson().toJson(value))

    fun remove(key: String) = preferences.edit().remove(key).apply()
}

enum class BiometricAuthType {
    BIOMETRIC_AUTH, BIOMETRIC_REGISTER
}
