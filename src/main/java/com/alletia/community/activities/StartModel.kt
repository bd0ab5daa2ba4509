/*
 * Holds the Compose state of the sign-in screen and runs its login flow. doLogin checks both
 * fields, calls login, and on failure splits the server's message into field errors; on success it
 * saves the credentials, may offer biometric registration, then opens the web view and finishes
 * the activity. loginWithBiometrics fills the fields from saved credentials and re-enters doLogin
 * with registration skipped. Any non-empty field error ends doLogin before the call, so errors
 * must be cleared before a new attempt.
 */
package com.alletia.community.activities

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.alletia.community.R
import com.alletia.community.datamanager.login
import com.alletia.community.objects.CommunityPreferences
import com.alletia.scomposecomponents.components.autocompleteTo
import com.alletia.scomposecomponents.components.isEmpty
import com.alletia.skotlinextensions.checkBiometric
import com.alletia.skotlinextensions.finishDelayed
import com.alletia.skotlinextensions.showBiometricPrompt
import com.alletia.ssignalconfig.airlaunchUsername
import com.alletia.tools.BiometricAuthType

class StartModel : ViewModel() {
    /**
     * Starts true and is never changed in this class.
     */
    val showingSplash: MutableState<Boolean> = mutableStateOf(true)

    val username: MutableState<String> = mutableStateOf("")
    /**
     * An empty string means no error; doLogin and the login callback both test these error values
     * for emptiness.
     */
    val usernameError: MutableState<String> = mutableStateOf("")
    val password: MutableState<String> = mutableStateOf("")
    val passwordError: MutableState<String> = mutableStateOf("")

    /**
     * True from the login call until its callback runs.
     */
    val isLoading: MutableState<Boolean> = mutableStateOf(false)

    val errorMessage: MutableState<String> = mutableStateOf("")
    /**
     * Set only by the biometric prompt's onError, holding the steps that open the web view.
     */
    var errorAction: () -> Unit = {}

    fun doLogin(activity: AppCompatActivity, fromBiometrics: Boolean = false) {
        if (username.isEmpty()) {
            usernameError.value = activity.getString(R.string.required_field)
        }
        if (password.isEmpty()) {
            passwordError.value = activity.getString(R.string.required_field)
        }
        // Any field error, new or left over from an earlier attempt, stops the login before the
        // network call.
        if (!usernameError.isEmpty() || !passwordError.isEmpty()) return

        isLoading.value = true
        login(username.value, password.value) { success, user, strMsg ->
            isLoading.value = false

            if (!success || user == null) {
                // The message is made of " / "-separated parts, some of them tagged with the field they belong to
                val messages = strMsg.split(" / ")
                messages.firstOrNull { it.contains("strMail:") }?.let {
                    usernameError.value = it.replace("strMail: ", "")
                }
                messages.firstOrNull { it.contains("strPwd:") }?.let {
                    passwordError.value = it.replace("strPwd: ", "")
                }
                // The whole message is shown only when no part was routed to a field.
                if (usernameError.isEmpty() && passwordError.isEmpty()) {
                    errorMessage.value = strMsg
                }
            } else {
                // Credentials are stored before any prompt, so they stay saved whatever the
                // prompt's outcome.
                fun saveLogin() {
                    CommunityPreferences.saveUser(user)
                    CommunityPreferences.savePassword(password.value)
                    CommunityPreferences.saveMail(username.value)

                    airlaunchUsername(username.value)
                }

                fun openWebview() {
                    activity.openWebview(user.strUrl, user.strUrlLogout, user.strUrlLogin)
                    // Finishing after a delay lets the web view activity start before this one
                    // closes.
                    activity.finishDelayed(160L)
                }

                // Logins that come from biometrics skip this branch, so a stored login is not
                // offered for registration again.
                if (!fromBiometrics && activity.checkBiometric(BiometricAuthType.BIOMETRIC_REGISTER)) {
                    saveLogin()
                    // onSuccess and onClose both record the biometric username and open the web
                    // view; onDenied does nothing, leaving the user on this screen.
                    activity.showBiometricPrompt(
                        type = BiometricAuthType.BIOMETRIC_REGISTER,
                        title = activity.getString(R.string.biometric_title),
                        subtitle = activity.getString(R.string.biometric_subtitle),
                        buttonOk = activity.getString(R.string.biometric_cancel),
                        "",
                        onSuccess = { _, _ ->
                            CommunityPreferences.biometricUsername = username.value
                            openWebview()
                        },
                        onError = {
                            errorAction = {
                                CommunityPreferences.biometricUsername = username.value
                                openWebview()
                            }
                            if (it != null) {
                                // Without a message only errorAction is set, so nothing is shown.
                                errorMessage.value = it
                            }
                        },
                        onDenied = {},
                        onClose = {
                            CommunityPreferences.biometricUsername = username.value
                            openWebview()
                        },
                        username = username.value,
                        password = password.value
                    )
                } else {
                    // On this path biometricUsername is not updated.
                    saveLogin()
                    openWebview()
                }
            }
        }
    }

    /**
     * Clears the field errors first, because doLogin returns early while either is non-empty.
     */
    fun loginWithBiometrics(activity: AppCompatActivity, usr: String, pwd: String) {
        usernameError.value = ""
        passwordError.value = ""

        // The calls are nested so the password is filled only after the username call completes,
        // and login runs only after both.
        username.autocompleteTo(usr, finishDelay = 16L) {
            password.autocompleteTo(pwd, finishDelay = 16L) {
                doLogin(activity, fromBiometrics = true)
            }
        }
    }
}
