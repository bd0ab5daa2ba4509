/*
 * Shows the current password error as small red text, full width and inset from the start and top,
 * and can only be called inside an animated-visibility block because it extends
 * AnimatedVisibilityScope.
 */
package com.alletia.community.activities

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun AnimatedVisibilityScope.PasswordErrorText(
  passwordError: MutableState<String>,
) {
  // Reading passwordError.value here makes the text recompose whenever the error state changes.
  Text(
    text = passwordError.value,
    modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 8.dp),
    color = Color.Red, fontSize = 12.sp
  )
}
