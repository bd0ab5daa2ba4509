/*
 * Composable that shows the current username error message as small text inside an
 * AnimatedVisibility scope. It reads the state on each recomposition, so a new error appears at
 * once.
 */
package com.alletia.community.activities

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class UsernameErrorText(
    private val usernameErrorState: MutableState<String>
) {

    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // Fixed red, not the theme error color, at 12sp; full width with 16dp start and 8dp top
        // padding.
        Text(
            text = usernameErrorState.value,
            color = Color.Red,
            fontSize = 12.sp,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 8.dp)
        )
    }

}
