/*
 * Tests what the application sets up at start, and how it routes push notifications. Routing goes
 * through OneSignalAlletiaConfig.current, which keeps the two callbacks that the app hands it.
 * pageOpenedBy opens a notification through the config and takes the started intent from the
 * application's shadow. It then builds the web view screen from that intent and reads the URL that
 * its web view loaded. The foreground check is driven by the lifecycle of a real activity.
 */
package com.alletia.community.objects

import android.content.Intent
import android.webkit.WebView
import com.alletia.community.activities.KEY_PUSH_URL
import com.alletia.community.activities.PwdRecoveryActivity
import com.alletia.community.activities.WebviewActivity
import com.alletia.community.advance
import com.alletia.community.app
import com.alletia.community.datamanager.models.User
import com.alletia.community.findView
import com.alletia.ssignalconfig.OneSignalAlletiaConfig
import com.alletia.ssignalconfig.classes.OneSignalApplication
import com.alletia.ssignalconfig.model.AirlaunchNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommunityApplicationTest {

    /**
     * current is the configuration made last; the application makes it at start, so every test
     * finds it set.
     */
    private val push get() = OneSignalAlletiaConfig.current!!

    private val user = User(1, "Ana", "García", "http://127.0.0.1/forum/home", "http://127.0.0.1/forum/logout", "http://127.0.0.1/forum/login")

    /** Opens what the push notification started, and answers the page that its web view loads */
    private fun pageOpenedBy(notification: AirlaunchNotification): String? {
        // open returns what the app's deep-link callback answers; true means the notification was
        // handled.
        assertTrue(push.open(notification, null))
        // The web view is started from the application context, so the intent is read from the
        // application's shadow, not from an activity's.
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, intent.component!!.className)
        val webview = Robolectric.buildActivity(WebviewActivity::class.java, intent).setup().get()
        advance(0)
        return shadowOf(webview.findView<WebView>()!!).lastLoadedUrl
    }

    @Test
    fun startConfiguresTheAppAndItsPushService() {
        assertSame(app, CommunityApplication.instance)
        assertSame(app, OneSignalApplication.app)
        assertSame(app, push.app)
        assertEquals("1.0.3", push.appVersion)
    }

    @Test
    fun airlaunchPrefsKeepSdidAndLastUpdate() {
        // Each Robolectric test starts with fresh preferences, so both values begin as empty
        // strings.
        assertEquals("", AirlaunchPrefs.sdid)
        assertEquals("", AirlaunchPrefs.lastUpdate)
        AirlaunchPrefs.sdid = "device-42"
        AirlaunchPrefs.lastUpdate = "2026-12-01"
        assertEquals("device-42", AirlaunchPrefs.sdid)
        assertEquals("2026-12-01", AirlaunchPrefs.lastUpdate)
    }

    @Test
    fun urlNotificationOpensTheWebviewOnItsValue() {
        val post = "http://127.0.0.1/forum/post/12"
        // With the code "url", the notification's value itself is the page that opens.
        assertEquals(post, pageOpenedBy(AirlaunchNotification("url", post)))
    }

    @Test
    fun otherNotificationsOpenTheWebviewOnTheStoredUsersPage() {
        CommunityPreferences.saveUser(user)
        // Any other code ignores the value and opens the stored user's home page strUrl.
        assertEquals(user.strUrl, pageOpenedBy(AirlaunchNotification("news", "spring-sales")))
    }

    @Test
    fun appIsForegroundOnlyBetweenResumeAndPause() {
        val notification = AirlaunchNotification("url", "http://127.0.0.1/forum/post/3")
        // arrive returns the app's foreground callback. With no activity resumed it answers false,
        // after setup() resumes the screen it answers true, and after pause() it answers false
        // again.
        assertFalse(push.arrive(notification))
        val screen = Robolectric.buildActivity(PwdRecoveryActivity::class.java).setup()
        assertTrue(push.arrive(notification))
        screen.pause()
        assertFalse(push.arrive(notification))
    }
}
