package com.alletia.community

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.alletia.community.datamanager.login
import com.alletia.community.objects.CommunityPreferences
import communityapi.CommunityApiServer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, as the device does it: the launcher activity of the manifest, under
 * CommunityApplication, against the stand-in API. Leaves a screenshot of the screen it reaches.
 * -Dstart.user=<mail of a stand-in account> starts with that user stored.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {

    @Test
    fun start() {
        CommunityApiServer.start()
        System.getProperty("start.user")?.let { mail ->
            val account = CommunityApiServer.accounts.first { it.mail == mail }
            login(account.mail, account.password) { _, user, _ -> CommunityPreferences.saveUser(user!!) }
            waitFor("the stored user") { CommunityPreferences.getUser() != null }
        }
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: android.app.Activity? = null
        // Each activity that the one before it starts is started in turn, as the device would.
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(android.app.Activity::class.java), intent).setup().get()
            repeat(30) { advance(100) }
            intent = shadowOf(app).nextStartedActivity
        }
        val view = activity!!.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start/screen.png").absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen of ${activity.javaClass.simpleName}: $file")
    }
}
