/*
 * A text-change callback that stores the new password and empties its error, so any edit dismisses
 * a shown error.
 */
package com.alletia.community.activities

import androidx.compose.runtime.MutableState

internal class PasswordChanged(
    private val passwordState: MutableState<String>,
    private val passwordErrorState: MutableState<String>
) : (String) -> Unit {

    override fun invoke(newValue: String) {
        passwordState.value = newValue
        passwordErrorState.value = ""
    }

}
