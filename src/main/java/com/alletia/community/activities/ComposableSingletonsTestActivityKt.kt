package com.alletia.community.activities

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.alletia.community.ui.theme.CommunityTheme

object ComposableSingletonsTestActivityKt {
  internal val greeting: @Composable () -> Unit = {
    Greeting("Android")
  }

  internal val greetingSurface: @Composable () -> Unit = {
    Surface(modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colors.background, content = greeting)
  }

  /**
   * The theme wraps greetingSurface, so MaterialTheme.colors.background read there comes from
   * CommunityTheme.
   */
  internal val themedGreeting: @Composable () -> Unit = {
    CommunityTheme(greetingSurface)
  }

  /**
   * Same content as greeting, kept as a separate instance.
   */
  internal val previewGreeting: @Composable () -> Unit = {
    Greeting("Android")
  }
}
