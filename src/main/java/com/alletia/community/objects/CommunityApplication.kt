/*
 * Sets up the app when it starts: it stores itself as the shared instance, then starts Flurry
 * logging, configures OneSignal with a notification-open handler that launches WebviewActivity and
 * a foreground check, and finally initializes Stetho. Foreground state is the foregroundActivity
 * field that CommunityActivity sets on resume and clears on pause.
 */
package com.alletia.community.objects

import android.content.Context
import android.content.Intent
import android.util.Log
import com.facebook.stetho.Stetho
import com.flurry.android.FlurryAgent
import com.alletia.community.activities.KEY_PUSH_URL
import com.alletia.community.activities.WebviewActivity
import com.alletia.ssignalconfig.OneSignalAlletiaConfig
import com.alletia.ssignalconfig.classes.OneSignalApplication
import com.alletia.ssignalconfig.model.AirlaunchNotification

class CommunityApplication : OneSignalApplication() {
  override fun onCreate() {
    super.onCreate()
    // Set first so that anything needing instance, such as AirlaunchPrefs, works during the later
    // setup steps.
    instance = this
    if ("YOUR_FLURRY_API_KEY".isNotEmpty()) {
      FlurryAgent.Builder()
        .withLogEnabled(true)
        .withCaptureUncaughtExceptions(true)
        .withLogLevel(Log.VERBOSE)
        .build(this, "YOUR_FLURRY_API_KEY")
    }

    OneSignalAlletiaConfig(
      app = this,
      customDeeplinkOrigin = { notification: AirlaunchNotification, context: Context? ->
        // Every notification opens the webview; only "webview"/"url" ones pass a target url
        when (notification.code) {
          "webview", "url" -> {
            // Falls back to the OneSignal application when the handler gets no context.
            val ctx = context ?: OneSignalApplication.app
            val intent = Intent(ctx, WebviewActivity::class.java).apply {
              putExtra(KEY_PUSH_URL, notification.value)
              // Needed because ctx may be the application context rather than an activity.
              addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent, null)
            true
          }
          else -> {
            val ctx = context ?: OneSignalApplication.app
            val intent = Intent(ctx, WebviewActivity::class.java).apply {
              addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent, null)
            true
          }
        }
      },
      customForegroundEventOrigin = { _, _ ->
        isAppForeground()
      }
    ).setAppVersion("1.0.3")

    Stetho.initializeWithDefaults(this)
  }

  companion object {
    lateinit var instance: CommunityApplication

    var foregroundActivity: CommunityActivity? = null

    /**
     * True from a CommunityActivity's onResume until its matching onPause.
     */
    fun isAppForeground() = foregroundActivity != null
  }
}
