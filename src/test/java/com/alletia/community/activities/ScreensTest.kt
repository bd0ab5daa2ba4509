/*
 * Robolectric tests that build each screen's activity directly, drive its views by clicks and
 * check what it shows, what it starts and whether it finishes. Tests that reach the API start the
 * local CommunityApiServer first and then poll with waitFor, because its answers arrive
 * asynchronously. The recovery and imageView helpers build those two activities from an intent
 * that carries the extra under test, so passing null tests the screen's path for a missing value.
 * The Compose rule starts no activity of its own and is used only by the last test.
 */
package com.alletia.community.activities

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import com.alletia.community.R
import com.alletia.community.app
import com.alletia.community.message
import com.alletia.community.shownDialog
import com.alletia.community.waitFor
import communityapi.CommunityApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * createEmptyComposeRule launches nothing; the rule finds the Compose content of whatever
     * activity a test launches itself, here TestActivity through ActivityScenario.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * The first account is enabled and holds its right password, so the server accepts it for
     * login and recovery.
     */
    private val ana = CommunityApiServer.accounts[0]

    /**
     * setup() takes the activity through create, start and resume, so the intent extra has been
     * read and the views are in place before a test touches them.
     */
    private fun recovery(mail: String?) = Robolectric.buildActivity(
        PwdRecoveryActivity::class.java,
        Intent(app, PwdRecoveryActivity::class.java).putExtra(PwdRecoveryActivity.KEY_MAIL, mail)
    ).setup().get()

    private fun imageView(url: String?) = Robolectric.buildActivity(
        ImageViewActivity::class.java,
        Intent(app, ImageViewActivity::class.java).putExtra("url", url)
    ).setup().get()

    @Test
    fun launcherHandsOverToTheStartScreen() {
        val launcher = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The launcher shows nothing of its own: it starts the start screen and finishes, so it
        // leaves the back stack.
        assertEquals(ForumStartActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun recoveryShowsTheMailAndMarksAnEmptyOneRequired() {
        val activity = recovery(ana.mail)
        val mail = activity.requireViewById<EditText>(R.id.mailEditText)
        assertEquals(ana.mail, mail.text.toString())
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.recoverySentText).visibility)

        // With the field emptied, the click sets the required error on the field instead of
        // sending anything; this test never starts the server.
        mail.setText("")
        activity.requireViewById<View>(R.id.recoverButton).performClick()
        assertEquals("Required field", mail.error)
    }

    @Test
    fun recoverySendsForAKnownMailAndShowsTheServersErrorOtherwise() {
        // start() reuses a server that is already running and returns the same API URL.
        CommunityApiServer.start()
        val activity = recovery(ana.mail)
        val sent = activity.requireViewById<View>(R.id.recoverySentText)
        activity.requireViewById<View>(R.id.recoverButton).performClick()
        // Success shows only as the sent text becoming visible; no dialog may appear.
        waitFor("the sent text") { sent.visibility == View.VISIBLE }
        assertNull(shownDialog)

        // The server answers KO with this message for a mail that no account uses, and the screen
        // shows that message in a dialog.
        val unknown = recovery("nobody@mall.example")
        unknown.requireViewById<View>(R.id.recoverButton).performClick()
        waitFor("the error dialog") { shownDialog != null }
        assertEquals("No account uses this email", shownDialog!!.message)
    }

    @Test
    fun backClosesTheRecovery() {
        val activity = recovery(null)
        activity.requireViewById<View>(R.id.back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun imageViewClosesWithoutAUrl() {
        assertTrue(imageView(null).isFinishing)
    }

    @Test
    fun imageViewShowsTheServedImageAndBackClosesIt() {
        // start() returns the API base, which ends in hybrid/v1/; cutting before "hybrid/" leaves
        // the server root, where /images/welcome.png is served as a generated PNG.
        val root = CommunityApiServer.start().substringBefore("hybrid/")
        val activity = imageView("${root}images/welcome.png")
        assertFalse(activity.isFinishing)
        val photo = activity.requireViewById<ImageView>(R.id.photo)
        // The image loads asynchronously, so the test polls until the ImageView has a drawable.
        waitFor("the image") { photo.drawable != null }

        activity.requireViewById<View>(R.id.back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun testActivityGreetsAndroid() {
        ActivityScenario.launch(TestActivity::class.java).use {
            rule.onNodeWithText("Hello Android!").assertExists()
        }
    }
}
