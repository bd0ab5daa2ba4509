/*
 * Keyboard-action callback that clears focus with force set, so no focused element can keep it,
 * and then starts login through StartModel with the activity.
 */
package com.alletia.community.activities

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

internal class LoginOnDone(
    private val focusManager: FocusManager,
    private val vModel: StartModel,
    private val activity: ForumStartActivity
) : (KeyboardActionScope) -> Unit {

    override fun invoke(scope: KeyboardActionScope) {
        focusManager.clearFocus(true)
        vModel.doLogin(activity)
    }

}
