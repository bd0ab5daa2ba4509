/*
 * Keeps the sdid and lastUpdate strings in the AirlaunchPrefs store through one shared instance
 * held by the companion.
 */
package com.alletia.community.objects

import android.content.Context
import com.alletia.tools.KPreferences

class AirlaunchPrefs : KPreferences() {
  /**
   * Works only after CommunityApplication.onCreate has set the lateinit instance.
   */
  override val appContext: Context get() = CommunityApplication.instance

  override val preferencesName get() = "AirlaunchPrefs"

  companion object {
    private val prefs = AirlaunchPrefs()

    /**
     * An unset key reads as an empty string.
     */
    var sdid: String
      get() = prefs.getString("sdid") ?: ""
      set(value) = prefs.put("sdid", value)

    var lastUpdate: String
      get() = prefs.getString("lastUpdate") ?: ""
      set(value) = prefs.put("lastUpdate", value)
  }
}
