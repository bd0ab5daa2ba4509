/*
 * Robolectric tests of fingerprint login on the start screen. After a login by hand, a prompt asks
 * to register the fingerprint; a successful registration stores the mail and opens the forum. A
 * later fingerprint login types the kept credentials back and logs in. A registration error is
 * shown in a dialog, and the forum opens only after it is dismissed.
 */
package com.alletia.community.activities

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.alletia.community.advance
import com.alletia.community.clickOk
import com.alletia.community.fingerprintButton
import com.alletia.community.message
import com.alletia.community.objects.CommunityPreferences
import com.alletia.community.shownDialog
import com.alletia.skotlinextensions.FingerprintSensor
import communityapi.CommunityApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(RobolectricTestRunner::class)
class BiometricLoginTest {

    /**
     * Order 0 turns the sensor on before the activity rule at order 1 launches the activity, and
     * turns it off afterwards so other tests find it unavailable.
     */
    @get:Rule(order = 0)
    val sensor = object : ExternalResource() {
        override fun before() {
            FingerprintSensor.enabled = true
        }

        override fun after() {
            FingerprintSensor.enabled = false
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<ForumStartActivity>()

    private val ana = CommunityApiServer.accounts[0]

    @Before
    fun showForm() {
        CommunityApiServer.start()
        // The form appears only after this 1000 ms step; waitForIdle then settles its composition.
        advance(1000)
        rule.waitForIdle()
    }

    /** Lets the API answer, and the clock run for the typing, until [done] holds */
    private fun waitFor(what: String, done: () -> Boolean) = com.alletia.community.waitFor(what, {
        advance(16)
        rule.waitForIdle()
    }, done)

    private fun loginByHand() {
        // Before registration the form offers no fingerprint button.
        rule.onNode(fingerprintButton).assertDoesNotExist()
        rule.onNodeWithText("Email").performTextInput(ana.mail)
        rule.onNodeWithText("Password").performTextInput(ana.password)
        rule.onNodeWithText("Log in").performClick()
        waitFor("the register prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
    }

    private fun forumOpened() {
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun registeringOpensTheForumAndThenTheFingerprintLogsIn() {
        loginByHand()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitFor("the forum") { CommunityPreferences.biometricUsername.isNotEmpty() }
        assertEquals(ana.mail, CommunityPreferences.biometricUsername)
        forumOpened()

        // Logged out in the forum, the start screen offers the fingerprint
        CommunityPreferences.clear()
        // The fields are emptied so the wait below sees the credentials typed back from blank, and
        // the 1000 ms step brings the form up again.
        rule.activityRule.scenario.recreate()
        rule.activity.vModel.username.value = ""
        rule.activity.vModel.password.value = ""
        advance(1000)
        rule.onNode(fingerprintButton).performClick()
        waitFor("the login prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitFor("the kept credentials typed in") { rule.activity.vModel.password.value == ana.password }
        assertEquals(ana.mail, rule.activity.vModel.username.value)
        waitFor("the login") { CommunityPreferences.getUser() != null }
        forumOpened()
    }

    @Test
    fun aRegisterErrorShowsItsMessageThenOpensTheForum() {
        loginByHand()
        // An error with code 1 and its message: the dialog shows that text and holds the forum
        // back until OK is pressed.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(1, "The sensor is busy")
        waitFor("the error dialog") { shownDialog != null }
        assertEquals("The sensor is busy", shownDialog!!.message)
        assertNull(shadowOf(rule.activity).nextStartedActivity)

        shownDialog!!.clickOk()
        // The mail stays registered despite the error.
        assertEquals(ana.mail, CommunityPreferences.biometricUsername)
        forumOpened()
    }
}
