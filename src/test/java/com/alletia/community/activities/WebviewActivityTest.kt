/*
 * Tests the web view screen's route: from the start screen with a stored user into the web view,
 * and back to the start screen when the page being started is the logout or login page, or when no
 * user is stored. Before each test, a real login against the local API runs and its user is saved
 * in CommunityPreferences, so getUser() is set when each test starts. advance moves the main
 * looper's clock, so posted and delayed work runs in a known order.
 */
package com.alletia.community.activities

import android.webkit.WebView
import com.alletia.community.advance
import com.alletia.community.datamanager.login
import com.alletia.community.findView
import com.alletia.community.objects.CommunityPreferences
import com.alletia.community.waitFor
import communityapi.CommunityApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebviewActivityTest {

    private val ana = CommunityApiServer.accounts[0]

    @Before
    fun storedSession() {
        CommunityApiServer.start()
        // The login callback runs asynchronously and the user is saved inside it, so setup waits
        // until the preferences hold it.
        login(ana.mail, ana.password) { _, user, _ -> CommunityPreferences.saveUser(user!!) }
        waitFor("the session") { CommunityPreferences.getUser() != null }
    }

    private fun webviewOf(activity: WebviewActivity): WebView {
        // advance(0) runs work already posted on the main looper, so the web view is in place
        // before findView looks it up.
        advance(0)
        return activity.findView()!!
    }

    private fun startScreenShown(activity: WebviewActivity) {
        assertEquals(ForumStartActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun storedUserAtStartEndsInTheForum() {
        val start = Robolectric.buildActivity(ForumStartActivity::class.java).setup().get()
        // The start screen works on delays: after 1000 ms it has started the web view, and only
        // after a further 160 ms has it finished itself.
        advance(1000)
        val intent = shadowOf(start).nextStartedActivity
        val user = CommunityPreferences.getUser()!!
        assertEquals(user.strUrlLogout, intent.getStringExtra(KEY_URL_LOGOUT))
        assertEquals(user.strUrlLogin, intent.getStringExtra(KEY_URL_LOGIN))
        advance(160)
        assertTrue(start.isFinishing)

        val webview = webviewOf(Robolectric.buildActivity(WebviewActivity::class.java, intent).setup().get())
        // The web view opens the user's home page strUrl, not either of the two URLs that the
        // intent carries.
        assertEquals(user.strUrl, shadowOf(webview).lastLoadedUrl)
        assertTrue(webview.settings.javaScriptEnabled)
    }

    @Test
    fun startingTheLogoutPageLogsOutAndReturnsToTheStart() {
        val token = CommunityPreferences.getToken()
        val activity = Robolectric.buildActivity(WebviewActivity::class.java).setup().get()
        val webview = webviewOf(activity)
        // Calling the client's onPageStarted directly acts as if the page had navigated to the
        // logout URL.
        shadowOf(webview).webViewClient.onPageStarted(webview, CommunityPreferences.getUser()!!.strUrlLogout, null)
        assertNull(CommunityPreferences.getUser())
        startScreenShown(activity)
        // The stored user is cleared at once, but the server ends the session later through the
        // logout call, so the test polls for it.
        waitFor("the logout") { !CommunityApiServer.sessions.containsKey(token) }
    }

    @Test
    fun theLoginPageOrNoPageReturnsToTheStart() {
        val activity = Robolectric.buildActivity(WebviewActivity::class.java).setup().get()
        val webview = webviewOf(activity)
        // The login page also returns to the start screen, but unlike logout it keeps the stored
        // user.
        shadowOf(webview).webViewClient.onPageStarted(webview, CommunityPreferences.getUser()!!.strUrlLogin, null)
        assertNotNull(CommunityPreferences.getUser())
        startScreenShown(activity)

        // With no stored user, the web view screen goes straight back to the start screen.
        CommunityPreferences.clear()
        startScreenShown(Robolectric.buildActivity(WebviewActivity::class.java).setup().get())
    }
}
