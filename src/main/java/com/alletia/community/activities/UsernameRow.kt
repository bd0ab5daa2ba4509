/*
 * Composable row placed beside the username field that holds two optional icons, each in an
 * animated visibility wrapper. Each icon's visibility comes from reading the shared username and
 * error states during recomposition.
 */
package com.alletia.community.activities

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.alletia.scomposecomponents.components.FadeHExpandEndVisibility
import com.alletia.scomposecomponents.components.FadeHSlideEndVisibility

internal class UsernameRow(
    private val usernameState: MutableState<String>,
    private val usernameErrorState: MutableState<String>
) {

    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    operator fun invoke() {
        Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // The clear button shows only while there is text; tapping it empties both states,
            // which hides both icons.
            FadeHExpandEndVisibility(visible = usernameState.value.isNotEmpty()) {
                with(UsernameClearIcon(usernameState, usernameErrorState)) { invoke() }
            }
            // The error icon shows only while an error is set; any UsernameChanged edit empties
            // the error and hides it.
            FadeHSlideEndVisibility(visible = usernameErrorState.value.isNotEmpty()) {
                with(UsernameErrorIcon(usernameErrorState)) { invoke() }
            }
        }
    }

}
