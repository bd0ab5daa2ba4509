/*
 * Opens a biometric prompt on the forum activity, titled from application string resources, and
 * routes its results into the view model. The returned user and password go to
 * loginWithBiometrics, and a non-null error string replaces errorMessage while a null one leaves
 * it unchanged.
 */
package com.alletia.community.activities

import com.alletia.community.R
import com.alletia.community.objects.CommunityApplication
import com.alletia.skotlinextensions.showBiometricPrompt
import com.alletia.tools.BiometricAuthType

/**
 * As a Function0, an instance can be passed wherever a plain () -> Unit callback is expected.
 */
internal class BiometricLoginAction(
  private val forumActivity: ForumStartActivity,
  private val vModel: StartModel,
) : Function0<Unit> {
  override fun invoke() {
    forumActivity.showBiometricPrompt(BiometricAuthType.BIOMETRIC_AUTH,
        CommunityApplication.instance.getString(R.string.biometric_title),
        CommunityApplication.instance.getString(R.string.biometric_subtitle),
        CommunityApplication.instance.getString(R.string.biometric_cancel), "",
        { user: String, pass: String ->
          vModel.loginWithBiometrics(forumActivity, user, pass)
        },
        { error: String? ->
          error?.also { vModel.errorMessage.value = it }
        },
        {},
        {})
  }
}
