package com.alletia.scomposecomponents.components

import android.graphics.Bitmap
import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.viewinterop.AndroidView

/**
 * SWebView can inject javascript code on page loaded through SWebViewClient:
 *
 * @param url loads the specified URL.
 * @param data if the URL is null, it loads this data.
 * @param baseUrl if the URL is null and this is set, the data is loaded with this base URL.
 * @param additionalHeaders is optional and can be specified to send HTTP headers.
 * @param webViewClient default is SWebViewClient and this value can be changed to another that extends SWebViewClient.
 * @param onProgressChanged called with the loading progress of the page.
 * @param onReceivedTitle called with the title of the page.
 * @param onReceivedIcon called with the icon of the page.
 * @param onPageLoadedJavascriptInjection callback to initialize a list of Javascript code to be injected on page loaded.
 * @param javascriptInjectionOnlyOnce when true Javascript code are injected only once, otherwise each time that page is loaded.
 * @param configureWebSettings a callback where the tuning of WebSettings is done.
 * @param handleBackPressed if true the android back button is handled and the rewinds history else default behavior.
 */
@Composable
fun SWebView(
  modifier: Modifier = Modifier,
  url: String? = null,
  data: String? = null,
  baseUrl: String? = null,
  additionalHeaders: Map<String, String> = emptyMap(),
  webViewClient: SWebViewClient = remember { SWebViewClient() },
  onProgressChanged: (Int) -> Unit = {},
  onReceivedTitle: (String) -> Unit = {},
  onReceivedIcon: (Bitmap) -> Unit = {},
  onPageLoadedJavascriptInjection: (String) -> List<String> = { listOf() },
  javascriptInjectionOnlyOnce: Boolean = true,
  configureWebSettings: (WebSettings) -> Unit = {},
  handleBackPressed: Boolean = false
) {
  val webViewCanGoBack = rememberSaveable { mutableStateOf(false) }
  // Set by the update callback so the back handler can reach the view created in the factory.
  var webView: WebView? = null
  val inspection = LocalInspectionMode.current

  // Assigned on every recomposition so the client always uses the latest callbacks and flag.
  webViewClient.onPageLoadedJavascriptInjection = onPageLoadedJavascriptInjection
  webViewClient.javascriptInjectionOnlyOnce = javascriptInjectionOnlyOnce
  // Keyed on handleBackPressed so the callback is rebuilt when the flag changes. Back handling is
  // enabled only when the flag is set and the page has history.
  webViewClient.onPageStarted = remember(webViewCanGoBack, handleBackPressed) {
    { canGoBack: Boolean -> webViewCanGoBack.value = handleBackPressed && canGoBack }
  }
  WebView.setWebContentsDebuggingEnabled(false)
  AndroidView(
    factory = { context ->
      WebView(context).apply {
        // setAcceptThirdPartyCookies exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
          CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        }
        this.webViewClient = webViewClient
        webChromeClient = object : WebChromeClient() {
          override fun onProgressChanged(view: WebView, progress: Int) {
            super.onProgressChanged(view, progress)
            onProgressChanged.invoke(progress)
          }

          override fun onReceivedTitle(view: WebView, title: String?) {
            super.onReceivedTitle(view, title)
            onReceivedTitle.invoke(title!!)
          }

          override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
            super.onReceivedIcon(view, icon)
            onReceivedIcon.invoke(icon!!)
          }
        }
        // Settings are left at their defaults in preview mode.
        if (!inspection) {
          configureWebSettings(settings)
        }
        // The factory runs once per view, so changing url, data or headers later does not reload
        // the page.
        if (url != null) {
          loadUrl(url, additionalHeaders)
        } else if (data != null) {
          if (baseUrl != null)
            loadDataWithBaseURL(baseUrl, data, null, null, null)
          else
            loadData(data, null, null)
        }
      }
    },
    modifier = modifier, update = { webView = it })
  BackHandler(enabled = webViewCanGoBack.value) { webView?.goBack() }
}
