/*
 * Callback that forces focus to clear, then asks the start model to log in.
 */
package com.alletia.community.activities

import androidx.compose.ui.focus.FocusManager

class ClearFocusAndLogin(private val focusManager: FocusManager, private val model: StartModel, private val activity: ForumStartActivity) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus(true)
        model.doLogin(activity)
    }
}
