/*
 * Robolectric tests of the start screen's login form against CommunityApiServer: empty fields,
 * field errors from the server, a disabled account, a successful login with its saved session and
 * forum launch, back handling and the jump to password recovery. Before each test, 1000 ms pass so
 * the form replaces what the screen shows first.
 */
package com.alletia.community.activities

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.alletia.community.advance
import com.alletia.community.app
import com.alletia.community.clickOk
import com.alletia.community.fingerprintButton
import com.alletia.community.message
import com.alletia.community.objects.CommunityPreferences
import com.alletia.community.shownDialog
import com.alletia.ssignalconfig.OneSignalAlletiaConfig
import communityapi.CommunityApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(RobolectricTestRunner::class)
class ForumStartActivityTest {

    @get:Rule
    val rule = createAndroidComposeRule<ForumStartActivity>()

    /**
     * The first account, used for the successful login and as the recovery mail.
     */
    private val ana = CommunityApiServer.accounts[0]

    @Before
    fun showForm() {
        CommunityApiServer.start()
        rule.onNodeWithText("Log in").assertDoesNotExist()
        advance(1000)
        rule.waitForIdle()
    }

    private fun login(mail: String, password: String) {
        rule.onNodeWithText("Email").performTextInput(mail)
        rule.onNodeWithText("Password").performTextInput(password)
        rule.onNodeWithText("Log in").performClick()
    }

    /**
     * Idles only through the Compose rule, unlike the biometric test, which also moves the clock.
     */
    private fun waitFor(what: String, done: () -> Boolean) = com.alletia.community.waitFor(what, rule::waitForIdle, done)

    /**
     * Each call takes the next intent off the recorded queue, or gives null when none is left.
     */
    private fun startedActivity() = shadowOf(rule.activity).nextStartedActivity

    @Test
    fun emptyLoginMarksBothFieldsRequiredAndSendsNothing() {
        rule.onNodeWithText("Log in").performClick()
        rule.onAllNodesWithText("Required field").assertCountEquals(2)
        // Two error texts and two error icons, one of each per field.
        rule.onAllNodesWithContentDescription("Required field").assertCountEquals(2)
        // A null token shows that no request was made.
        assertNull(CommunityPreferences.getToken())

        // Typing in a field resets its error, and its error icon goes with it
        rule.onNodeWithText("Email").performTextInput("a")
        rule.onAllNodesWithText("Required field").assertCountEquals(1)
        rule.onAllNodesWithContentDescription("Required field").assertCountEquals(1)
    }

    @Test
    fun failedLoginRoutesTaggedPartsToTheFieldsAndTheRestToTheDialog() {
        // Both invalid values go to the server, whose tagged answer ends up as the two field
        // errors, and no dialog opens.
        login("ana", "abc")
        waitFor("the field errors") { rule.activity.vModel.passwordError.value.isNotEmpty() }
        rule.onNodeWithText("This is not a valid email").assertExists()
        rule.onNodeWithText("The password is too short").assertExists()
        // An empty token, unlike the null after an empty form, shows that the login was sent and
        // failed.
        assertEquals("", CommunityPreferences.getToken())
        assertNull(shownDialog)

        // Field errors are cleared and values set in the view model directly, without typing. The
        // third account is refused as a whole, so its full message goes to the dialog.
        rule.activity.vModel.usernameError.value = ""
        rule.activity.vModel.passwordError.value = ""
        val retired = CommunityApiServer.accounts[2]
        rule.activity.vModel.username.value = retired.mail
        rule.activity.vModel.password.value = retired.password
        rule.onNodeWithText("Log in").performClick()
        waitFor("the error dialog") { shownDialog != null }
        assertEquals("This account is disabled. Please contact the community team", shownDialog!!.message)

        // OK clears the view model's error message and closes the dialog.
        shownDialog!!.clickOk()
        assertEquals("", rule.activity.vModel.errorMessage.value)
        assertNull(shownDialog)
    }

    @Test
    fun goodLoginSavesTheSessionAndOpensTheForum() {
        // The fingerprint sensor is not available: no fingerprint button, no registration prompt
        rule.onNode(fingerprintButton).assertDoesNotExist()
        login(ana.mail, ana.password)
        // The stored user marks the end of the login.
        waitFor("the web view") { CommunityPreferences.getUser() != null }
        assertEquals(ana.mail, CommunityPreferences.getMail())
        assertEquals(ana.password, CommunityPreferences.getPassword())
        // The saved token must be a live session on the server.
        assertTrue(CommunityApiServer.sessions.containsKey(CommunityPreferences.getToken()))
        // The push configuration gets the mail as its username.
        assertEquals(ana.mail, OneSignalAlletiaConfig.username)
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())

        val user = CommunityPreferences.getUser()!!
        val started = startedActivity()
        assertEquals(WebviewActivity::class.java.name, started.component!!.className)
        // The forum intent carries the user's main, logout and login URLs.
        assertEquals(user.strUrl, started.getStringExtra(KEY_PUSH_URL))
        assertEquals(user.strUrlLogout, started.getStringExtra(KEY_URL_LOGOUT))
        assertEquals(user.strUrlLogin, started.getStringExtra(KEY_URL_LOGIN))
        // The activity is finishing within 160 ms of starting the forum.
        advance(160)
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun backShowsTheSplashAndClosesTheApp() {
        // Back shows the splash again, and the activity finishes only after a further 1000 ms.
        @Suppress("DEPRECATION")
        rule.activity.onBackPressed()
        rule.waitForIdle()
        assertTrue(rule.activity.vModel.showingSplash.value)
        assertFalse(rule.activity.isFinishing)
        advance(1000)
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun forgotPasswordOpensTheRecoveryWithTheTypedMail() {
        // The typed mail is handed to the recovery screen in its KEY_MAIL extra.
        rule.onNodeWithText("Email").performTextInput(ana.mail)
        rule.onNodeWithText("Forgot your password?").performClick()
        val started = startedActivity()
        assertEquals(PwdRecoveryActivity::class.java.name, started.component!!.className)
        assertEquals(ana.mail, started.getStringExtra(PwdRecoveryActivity.KEY_MAIL))
    }
}
