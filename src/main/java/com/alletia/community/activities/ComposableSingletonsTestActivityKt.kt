package com.alletia.community.activities

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.alletia.community.ui.theme.CommunityTheme

object ComposableSingletonsTestActivityKt {
  internal val lambda1: @Composable () -> Unit = {
    Greeting("Android")
  }

  internal val lambda2: @Composable () -> Unit = {
    Surface(modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colors.background, content = lambda1)
  }

  /**
   * The theme wraps lambda2, so MaterialTheme.colors.background read there comes from
   * CommunityTheme.
   */
  internal val lambda3: @Composable () -> Unit = {
    CommunityTheme(lambda2)
  }

  /**
   * Same content as lambda1, kept as a separate instance.
   */
  internal val lambda4: @Composable () -> Unit = {
    Greeting("Android")
  }
}
