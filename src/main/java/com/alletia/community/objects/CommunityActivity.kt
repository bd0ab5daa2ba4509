/*
 * Base activity that records itself as the app's foreground activity while resumed, which
 * CommunityApplication.isAppForeground reads.
 */
package com.alletia.community.objects

import android.os.Bundle
import com.alletia.ssignalconfig.classes.OneSignalActivity

open class CommunityActivity : OneSignalActivity() {
  override fun onResume() {
    super.onResume()
    CommunityApplication.foregroundActivity = this
  }

  override fun onPause() {
    super.onPause()
    // Clears the field only if it still points here, so a newer activity's onResume is not undone.
    if (CommunityApplication.foregroundActivity == this) {
      CommunityApplication.foregroundActivity = null
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onDestroy() {
    super.onDestroy()
  }
}
