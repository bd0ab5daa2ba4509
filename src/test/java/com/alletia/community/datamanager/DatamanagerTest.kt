/*
 * Tests the datamanager's network calls against the local API server, together with
 * CommunityPreferences storage. The calls answer through callbacks asynchronously. The helpers
 * wrap each call so that it blocks: they poll with waitFor until the callback has set its answer,
 * then return that answer. Each test starts the server first. start() sets the community.api.url
 * property and so points the calls at the server; it reuses a server that is already running.
 */
package com.alletia.community.datamanager

import com.alletia.community.R
import com.alletia.community.advance
import com.alletia.community.app
import com.alletia.community.datamanager.models.User
import com.alletia.community.objects.CommunityPreferences
import com.alletia.community.waitFor
import communityapi.CommunityApiServer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatamanagerTest {

    private val ana = CommunityApiServer.accounts[0]
    private lateinit var api: String

    @Before
    fun server() {
        api = CommunityApiServer.start()
    }

    /**
     * This overload takes no callback. The call inside passes a trailing lambda, so it goes to the
     * package's three-argument login; this function only waits for that call's answer.
     */
    private fun login(mail: String, password: String): Triple<Boolean, User?, String> {
        var answer: Triple<Boolean, User?, String>? = null
        login(mail, password) { ok, user, message -> answer = Triple(ok, user, message) }
        waitFor("the login answer") { answer != null }
        return answer!!
    }

    /**
     * call starts any callback-style request with the callback it is given; whatever it returns is
     * ignored.
     */
    private fun answerOf(call: ((Boolean, String) -> Unit) -> Any): Pair<Boolean, String> {
        var answer: Pair<Boolean, String>? = null
        call { ok, message -> answer = ok to message }
        waitFor("the answer") { answer != null }
        return answer!!
    }

    @Test
    fun loginKeepsTheIssuedTokenAndEmptiesItOnFailure() {
        val (ok, user, _) = login(ana.mail, ana.password)
        assertTrue(ok)
        assertEquals("Ana", user!!.strName)
        // The token stored in preferences is the key under which the server keeps the session,
        // mapped to the account's mail.
        assertEquals(ana.mail, CommunityApiServer.sessions[CommunityPreferences.getToken()])

        // A wrong password passes the server's format checks (not empty, at least 6 characters).
        // The answer is therefore the mismatch message prefixed by its field, with no user. The
        // stored token becomes an empty string rather than being removed.
        assertEquals(Triple(false, null, "strPwd: The password is not correct"), login(ana.mail, "Wrong-password"))
        assertEquals("", CommunityPreferences.getToken())
    }

    @Test
    fun pwdRecoveryAnswersForKnownMailsOnly() {
        assertTrue(answerOf { pwdRecovery(ana.mail, it) }.first)
        assertEquals(false to "No account uses this email", answerOf { pwdRecovery("nobody@mall.example", it) })
    }

    @Test
    fun logoutEndsTheStoredSession() {
        login(ana.mail, ana.password)
        val token = CommunityPreferences.getToken()!!
        assertTrue(answerOf { logout(it) }.first)
        assertFalse(CommunityApiServer.sessions.containsKey(token))
        // The first logout removed the session, so a second one gets the server's KO message
        // passed through unchanged.
        assertEquals(false to "The session is not valid", answerOf { logout(it) })
    }

    @Test
    fun downloadCalendarWritesTheFileAndCallsOnReadyOnlyOnSuccess() {
        var ready: File? = null
        // The server answers any GET path ending in /calendar/events.ics with an iCalendar text,
        // which the download saves under a fixed file name.
        downloadCalendar("${api}calendar/events.ics") { ready = it }
        waitFor("the calendar") { ready != null }
        assertEquals("downloadedCalendar.ics", ready!!.name)
        assertTrue(ready!!.readText().startsWith("BEGIN:VCALENDAR"))

        ready = null
        // missing.ics gets a 404. Joining the returned job and then advancing the looper lets any
        // callback posted to the main thread run first, so a null result really means onReady was
        // never called.
        runBlocking { downloadCalendar("${api}calendar/missing.ics") { ready = it }.join() }
        advance(0)
        assertNull(ready)
    }

    @Test
    fun unreachableServerAnswersFalseAndTheServicePlaceholder() {
        // With the server stopped the connection fails, and the answer's message is the app's
        // ws_error string. The finally block restarts the server on the same port so that later
        // calls still reach it.
        CommunityApiServer.stop()
        try {
            assertEquals(Triple(false, null, app.getString(R.string.ws_error)), login(ana.mail, ana.password))
        } finally {
            CommunityApiServer.start()
        }
    }

    @Test
    fun preferencesKeepTheUserAsJsonAndClearForgetsIt() {
        val user = User(7, "Marta", "Soler", "http://forum/home", "http://forum/logout", "http://forum/login")
        CommunityPreferences.saveUser(user)
        CommunityPreferences.saveMail("marta@mall.example")
        CommunityPreferences.savePassword("Secret#1")
        // The user is stored as JSON, named by User's fields, under the key user in the
        // CommunityPrefs file.
        val stored = app.getSharedPreferences("CommunityPrefs", 0).getString("user", null)!!
        assertTrue(stored.startsWith("{") && stored.contains("\"strUrlLogout\":\"http://forum/logout\""))
        assertEquals(user, CommunityPreferences.getUser())
        assertEquals("marta@mall.example", CommunityPreferences.getMail())
        assertEquals("Secret#1", CommunityPreferences.getPassword())

        // clear() forgets the stored user but keeps the saved mail.
        CommunityPreferences.clear()
        assertNull(CommunityPreferences.getUser())
        assertEquals("marta@mall.example", CommunityPreferences.getMail())
    }
}
