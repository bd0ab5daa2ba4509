package com.alletia.community.activities

import android.content.Context
import android.content.Intent

const val KEY_PUSH_URL = "url"
const val KEY_URL_LOGOUT = "urlLogout"
const val KEY_URL_LOGIN = "urlLogin"

/**
 * Each URL travels as a String extra under its own KEY_ constant.
 */
fun Context.openWebview(url: String, urlLogout: String, urlLogin: String) {
    startActivity(Intent(this, WebviewActivity::class.java).apply {
        putExtra(KEY_PUSH_URL, url)
        putExtra(KEY_URL_LOGOUT, urlLogout)
        putExtra(KEY_URL_LOGIN, urlLogin)
    }, null)
}
