package com.alletia.community.activities

import com.alletia.community.datamanager.models.User
import com.alletia.community.objects.CommunityPreferences
import com.alletia.skotlinextensions.background
import com.alletia.skotlinextensions.finishDelayed

import kotlinx.coroutines.delay

// After the splash delay, opens the stored user's web view or hides the splash when nobody is logged in.
internal fun splashRoute(activity: ForumStartActivity) {
	background {
		// The splash stays visible for at least one second.
		delay(1000)
		val user: User? = CommunityPreferences.getUser()
		when {
			user != null -> {
				activity.openWebview(user.strUrl, user.strUrlLogout, user.strUrlLogin)
				// The start activity closes 160 ms after the web view opens.
				activity.finishDelayed(160)
			}
			else -> activity.vModel.showingSplash.value = false
		}
	}
}
