package com.alletia.scomposecomponents.components

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Reports each page start to [onPageStarted], and evaluates the scripts that
 * [onPageLoadedJavascriptInjection] gives for a page when it finishes loading: the first time
 * only, or every time.
 */
open class SWebViewClient : WebViewClient() {

    var onPageLoadedJavascriptInjection: (String) -> List<String> = { listOf() }

    var javascriptInjectionOnlyOnce: Boolean = true

    var onPageStarted: (canGoBack: Boolean) -> Unit = {}

    private val injectedPages = mutableSetOf<String>()

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        onPageStarted.invoke(view.canGoBack())
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        if (javascriptInjectionOnlyOnce && !injectedPages.add(url)) return
        onPageLoadedJavascriptInjection(url).forEach { view.evaluateJavascript(it, null) }
    }
}
