/*
 * A text-change callback that stores the new username and empties its error, so any edit dismisses
 * a shown error.
 */
package com.alletia.community.activities

import androidx.compose.runtime.MutableState

internal class UsernameChanged(
    private val usernameState: MutableState<String>,
    private val usernameErrorState: MutableState<String>
) : (String) -> Unit {

    override fun invoke(newValue: String) {
        usernameState.value = newValue
        usernameErrorState.value = ""
    }

}
