/*
 * A callback that opens password recovery on the activity with the username's value as read at
 * click time.
 */
package com.alletia.community.activities

import androidx.compose.runtime.MutableState

internal class OpenPasswordRecovery(
    private val activity: ForumStartActivity,
    private val usernameState: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        activity.openPwdRecovery(usernameState.value)
    }

}
