// Stand-in for the maker's com.alletia.skotlinextensions library, which no registry serves: the
// extensions that this project calls, each doing its work on the Android and AndroidX APIs.
package com.alletia.skotlinextensions

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun elog(throwable: Throwable, tag: String) {
    Log.e(tag, throwable.message, throwable)
}

fun Throwable.elog() = elog(this, javaClass.simpleName)

fun String?.getOrPlaceholder(placeholder: String): String = if (isNullOrEmpty()) placeholder else this

/**
 * Shows this text in an AlertDialog of the given theme; its OK button runs [onOk].
 */
fun String.alertDialog(
    context: Context,
    style: Int,
    title: String? = null,
    cancelable: Boolean = true,
    onOk: () -> Unit = {}
): AlertDialog = AlertDialog.Builder(context, style)
    .setTitle(title)
    .setMessage(this)
    .setCancelable(cancelable)
    .setPositiveButton(android.R.string.ok) { _, _ -> onOk() }
    .show()

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.onClick(action: () -> Unit) = setOnClickListener { action() }

/**
 * Runs [action] on the keyboard's action key; its result tells whether the key was consumed.
 */
fun EditText.setOnEditorAction(action: () -> Boolean) = setOnEditorActionListener { _, _, _ -> action() }

/**
 * Applies the [changes] to this layout's constraints with a transition of [duration] ms, then runs [onEnd].
 */
fun ConstraintLayout.animateSetChanges(duration: Long, onEnd: () -> Unit = {}, changes: ConstraintSet.() -> Unit) {
    TransitionManager.beginDelayedTransition(this, ChangeBounds().setDuration(duration))
    ConstraintSet().also {
        it.clone(this)
        it.changes()
        it.applyTo(this)
    }
    postDelayed(onEnd, duration)
}

fun FragmentManager.replaceFragment(containerId: Int, fragment: Fragment) =
    beginTransaction().replace(containerId, fragment).commit()

fun Activity.finishDelayed(ms: Long) {
    Handler(Looper.getMainLooper()).postDelayed({ finish() }, ms)
}

/**
 * Runs [block] as a coroutine of its own, off the caller's frame; on the main thread, so that it may touch views.
 */
fun background(block: suspend CoroutineScope.() -> Unit) = GlobalScope.launch(Dispatchers.Main, block = block)

fun backgroundDelayed(ms: Long, block: suspend CoroutineScope.() -> Unit) = background {
    delay(ms)
    block()
}
