/*
 * A no-argument callback that empties the username and its error message together, so no stale
 * error remains.
 */
package com.alletia.community.activities

import androidx.compose.runtime.MutableState

internal class ClearUsername(
    private val usernameState: MutableState<String>,
    private val usernameErrorState: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        usernameState.value = ""
        usernameErrorState.value = ""
    }

}
