/*
 * Composable clear button for the username field, drawn inside an AnimatedVisibility scope.
 * Tapping it runs ClearUsername, which empties the username and its error through the same two
 * state objects the caller holds.
 */
package com.alletia.community.activities

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.alletia.community.R
import com.alletia.scomposecomponents.components.ResourceImage

internal class UsernameClearIcon(
    private val usernameState: MutableState<String>,
    private val usernameErrorState: MutableState<String>
) {

    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // remember keyed on both states keeps one ClearUsername across recompositions, so
        // clickable gets the same callback until a state object itself is replaced.
        val onClear = remember(usernameState, usernameErrorState) {
            ClearUsername(usernameState, usernameErrorState)
        }
        // Clip comes before clickable, so the touch ripple stays inside the circle.
        ResourceImage(
            resource = R.drawable.clear_white,
            modifier = Modifier
                .clip(CircleShape)
                .clickable(onClick = onClear)
        )
    }

}
