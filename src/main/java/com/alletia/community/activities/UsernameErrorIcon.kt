/*
 * Composable error icon for the username field, shown in an AnimatedVisibility scope. It reads the
 * error state on each recomposition and tints the icon with the theme's error color.
 */
package com.alletia.community.activities

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class UsernameErrorIcon(
    private val usernameErrorState: MutableState<String>
) {

    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // The error message serves as contentDescription, so screen readers announce the actual
        // error text rather than a generic label.
        Icon(
            modifier = Modifier.padding(start = 6.dp),
            imageVector = Icons.Filled.Error,
            tint = MaterialTheme.colors.error,
            contentDescription = usernameErrorState.value
        )
    }

}
