/*
 * Holds composable lambdas as object properties: mail and password hint texts from string
 * resources, and a fingerprint image tinted white. Each val is created once with the object, so
 * every reference reuses the same lambda instance.
 */
package com.alletia.community.activities

import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.alletia.community.R
import com.alletia.scomposecomponents.components.ResourceImage
import com.alletia.scomposecomponents.components.tint

object ComposableSingletonsForumStartActivityKt {
  /**
   * stringResource resolves during composition, so the text follows the current configuration's
   * locale.
   */
  internal val mailHint: @Composable () -> Unit = {
    Text(stringResource(R.string.mail_hint))
  }

  internal val passwordHint: @Composable () -> Unit = {
    Text(stringResource(R.string.pwd_hint))
  }

  /**
   * Modifier.size fixes the image at 48 dp whatever the drawable's own dimensions.
   */
  internal val fingerprintIcon: @Composable () -> Unit = {
    ResourceImage(R.drawable.ic_fingerprint, Modifier.size(48.dp),
        colorFilter = Color.White.tint)
  }
}
