/*
 * Draws the trailing controls of a password field in one row: a clear button that expands in while
 * a password is typed, and an error icon that slides in while an error message is set. Both
 * controls read and write the caller's shared MutableState objects, so clearing here also hides
 * the error icon and any error text bound to the same state.
 */
package com.alletia.community.activities

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.alletia.community.R
import com.alletia.scomposecomponents.components.FadeHExpandEndVisibility
import com.alletia.scomposecomponents.components.FadeHSlideEndVisibility
import com.alletia.scomposecomponents.components.ResourceImage

@Composable
internal fun PasswordRowContent(
  password: MutableState<String>,
  passwordError: MutableState<String>,
) {
  Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
    FadeHExpandEndVisibility(password.value.isNotEmpty()) {
      // Clears the typed password together with its error
      val trailingIcon = remember(password, passwordError) {
        {
          password.value = ""
          passwordError.value = ""
        }
      }
      ResourceImage(R.drawable.clear_white,
          modifier = Modifier.clip(CircleShape).clickable(onClick = trailingIcon))
    }
    FadeHSlideEndVisibility(passwordError.value.isNotEmpty()) {
      // The error message doubles as the icon's content description, so screen readers announce
      // it.
      Icon(imageVector = Icons.Filled.Error, contentDescription = passwordError.value,
          modifier = Modifier.padding(start = 6.dp), tint = MaterialTheme.colors.error)
    }
  }
}
