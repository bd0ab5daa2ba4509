/*
 * Shows the forum in a Compose web view. openWebview packs the start, logout and login URLs into
 * intent extras under the three keys; onCreate reads them back, falls back to the stored user's
 * URLs, and gives the web view a client that watches each page start.
 */
package com.alletia.community.activities

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import com.alletia.community.datamanager.logout
import com.alletia.community.objects.CommunityActivity
import com.alletia.community.objects.CommunityPreferences
import com.alletia.community.ui.theme.CommunityTheme
import com.alletia.scomposecomponents.components.SWebView
import com.alletia.scomposecomponents.components.SWebViewClient

/**
 * These keys are shared by openWebview, which writes the extras, and onCreate, which reads them.
 */
const val KEY_PUSH_URL = "url"
const val KEY_URL_LOGOUT = "urlLogout"
const val KEY_URL_LOGIN = "urlLogin"

fun Context.openWebview(url: String, urlLogout: String, urlLogin: String) {
    startActivity(Intent(this, WebviewActivity::class.java).apply {
        putExtra(KEY_PUSH_URL, url)
        putExtra(KEY_URL_LOGOUT, urlLogout)
        putExtra(KEY_URL_LOGIN, urlLogin)
    }, null)
}

/**
 * The forum, in a web view: the page of the extras, else the stored user's. Starting to load the
 * forum's logout page logs out; that and its login page return to the start screen.
 */
class WebviewActivity : CommunityActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val user = CommunityPreferences.getUser()
        // With no extra and no stored user, the activity goes back to the start screen and stops
        // setting up.
        val url = intent.getStringExtra(KEY_PUSH_URL) ?: user?.strUrl ?: return backToStart()
        // Either URL may end up null; it then never equals a started page's URL.
        val urlLogout = intent.getStringExtra(KEY_URL_LOGOUT) ?: user?.strUrlLogout
        val urlLogin = intent.getStringExtra(KEY_URL_LOGIN) ?: user?.strUrlLogin

        val client = object : SWebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Matching is exact string equality, so a URL with extra query text does not
                // trigger either branch.
                when (url) {
                    urlLogout -> {
                        // The logout result is ignored, and preferences are cleared without
                        // waiting for it.
                        logout { _, _ -> }
                        CommunityPreferences.clear()
                        backToStart()
                    }
                    urlLogin -> backToStart()
                }
            }
        }
        setContent {
            CommunityTheme {
                SWebView(
                    modifier = Modifier.fillMaxSize(),
                    url = url,
                    webViewClient = client,
                    configureWebSettings = { it.javaScriptEnabled = true },
                    handleBackPressed = true
                )
            }
        }
    }

    private fun backToStart() {
        startActivity(Intent(this, ForumStartActivity::class.java))
        // Finishing removes the web view from the back stack.
        finish()
    }
}
