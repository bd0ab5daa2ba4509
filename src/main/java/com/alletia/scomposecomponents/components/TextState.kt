package com.alletia.scomposecomponents.components

import androidx.compose.runtime.MutableState
import com.alletia.skotlinextensions.background
import kotlinx.coroutines.delay

fun MutableState<String>.isEmpty() = value.isEmpty()

/**
 * Types [text] into this state, one character at a time, then calls [onFinish] after [finishDelay] ms.
 */
fun MutableState<String>.autocompleteTo(text: String, finishDelay: Long, onFinish: () -> Unit) = background {
    value = ""
    text.forEach {
        value += it
        delay(KEYSTROKE_DELAY)
    }
    delay(finishDelay)
    onFinish()
}

private const val KEYSTROKE_DELAY = 16L
