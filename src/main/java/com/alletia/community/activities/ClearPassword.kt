/*
 * A no-argument callback that empties both the password text and its error message when invoked.
 */
package com.alletia.community.activities

import androidx.compose.runtime.MutableState

internal class ClearPassword(
    private val passwordState: MutableState<String>,
    private val passwordErrorState: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        passwordState.value = ""
        passwordErrorState.value = ""
    }

}
