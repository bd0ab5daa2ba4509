package com.alletia.community.datamanager.requests

import com.alletia.community.objects.CommunityPreferences

/**
 * The default reads CommunityPreferences.getToken() at construction time and may be null.
 */
data class LogoutRequest(
  val token: String? = CommunityPreferences.getToken()
) : BaseRequest()
