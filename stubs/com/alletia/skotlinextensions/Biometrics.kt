// Stand-in for the biometric part of the maker's com.alletia.skotlinextensions library, on
// androidx.biometric, with a stand-in for the fingerprint sensor: it answers "not available" until a
// test's own call enables it; a test answers the prompt through Robolectric's ShadowBiometricPrompt.
package com.alletia.skotlinextensions

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.alletia.tools.BiometricAuthType

private const val KEY_USERNAME = "username"
private const val KEY_PASSWORD = "password"

private val Context.biometricCredentials
    get() = getSharedPreferences("BiometricCredentials", Context.MODE_PRIVATE)

/**
 * Stand-in for the fingerprint sensor, a device: not available unless a test's own call enables it.
 */
object FingerprintSensor {
    var enabled = false
}

/**
 * BIOMETRIC_REGISTER: the device can authenticate; BIOMETRIC_AUTH: it can, and credentials were registered.
 */
fun Context.checkBiometric(type: BiometricAuthType): Boolean {
    val canAuthenticate = FingerprintSensor.enabled &&
        BiometricManager.from(this).canAuthenticate(BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
    return when (type) {
        BiometricAuthType.BIOMETRIC_REGISTER -> canAuthenticate
        BiometricAuthType.BIOMETRIC_AUTH -> canAuthenticate && biometricCredentials.contains(KEY_USERNAME)
    }
}

private fun FragmentActivity.authenticate(
    title: String,
    subtitle: String?,
    negativeText: String,
    description: String?,
    callback: BiometricPrompt.AuthenticationCallback
) = BiometricPrompt(this, ContextCompat.getMainExecutor(this), callback).authenticate(
    BiometricPrompt.PromptInfo.Builder()
        .setTitle(title)
        .setSubtitle(subtitle)
        .setDescription(description?.takeIf { it.isNotEmpty() })
        .setNegativeButtonText(negativeText)
        .setAllowedAuthenticators(BIOMETRIC_WEAK)
        .build()
)

/**
 * Shows the biometric prompt. REGISTER keeps [username] and [password] once the user authenticates;
 * AUTH hands the kept ones to [onSuccess]. The negative button ([buttonOk]) answers [onClose], a
 * rejected finger [onDenied], and any other error [onError] with its message.
 */
fun FragmentActivity.showBiometricPrompt(
    type: BiometricAuthType,
    title: String,
    subtitle: String,
    buttonOk: String,
    description: String,
    onSuccess: (user: String, pass: String) -> Unit,
    onError: (message: String?) -> Unit,
    onDenied: () -> Unit,
    onClose: () -> Unit,
    username: String = "",
    password: String = ""
) = authenticate(title, subtitle, buttonOk, description, object : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        val credentials = biometricCredentials
        if (type == BiometricAuthType.BIOMETRIC_REGISTER) {
            credentials.edit().putString(KEY_USERNAME, username).putString(KEY_PASSWORD, password).apply()
        }
        onSuccess(credentials.getString(KEY_USERNAME, "")!!, credentials.getString(KEY_PASSWORD, "")!!)
    }

    override fun onAuthenticationFailed() = onDenied()

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) onClose() else onError(errString.toString())
    }
})

/**
 * The older form: a prompt that runs [onSuccess] once the user authenticates; its negative button
 * only closes it.
 */
fun FragmentActivity.showBiometricPrompt(title: String, negativeTxt: String, onSuccess: () -> Unit) =
    authenticate(title, null, negativeTxt, null, object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess()
    })
