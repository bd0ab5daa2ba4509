package com.alletia.community

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import com.alletia.community.objects.CommunityApplication
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

val app: CommunityApplication get() = ApplicationProvider.getApplicationContext()

/** Moves the main looper's clock on by [ms], running what falls due */
fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Runs the main looper, while the stand-in API answers on its own threads, until [done] holds */
fun waitFor(what: String, idle: () -> Unit = { shadowOf(Looper.getMainLooper()).idle() }, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
        idle()
        Thread.sleep(10)
    }
}

/** The first view of type [T] in the activity's window */
inline fun <reified T : View> Activity.findView(): T? = window.decorView.descendants().firstNotNullOfOrNull { it as? T }

fun View.descendants(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.descendants() } ?: emptySequence())

/** The start form's fingerprint button: the one clickable node without text */
val fingerprintButton = hasClickAction() and !hasSetTextAction() and !hasText("", substring = true)

/** The dialog on screen, if any */
val shownDialog: AlertDialog? get() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf(Dialog::isShowing)

val AlertDialog.message: String get() = findViewById<TextView>(android.R.id.message)!!.text.toString()

fun AlertDialog.clickOk() {
    getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
