/*
 * Shows the login screen unless it can first hand off to a forum start activity. When
 * CommunityPreferences already holds a user, it opens the web view with that user's URLs and
 * closes. Otherwise it moves the logo up, reveals the form and fills in the saved mail. The login
 * button, the keyboard Done action and the biometric prompt all lead into doLogin. doLogin checks
 * both fields and calls login; on success it saves the user, password and mail, then opens the web
 * view and finishes.
 */
package com.alletia.community.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.view.inputmethod.EditorInfo
import androidx.biometric.BiometricManager
import androidx.constraintlayout.widget.ConstraintSet
import com.alletia.community.R
import com.alletia.community.databinding.ActivityLoginBinding
import com.alletia.community.datamanager.login
import com.alletia.community.objects.CommunityActivity
import com.alletia.community.objects.CommunityPreferences
import com.alletia.skotlinextensions.alertDialog
import com.alletia.skotlinextensions.animateSetChanges
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.gone
import com.alletia.skotlinextensions.onClick
import com.alletia.skotlinextensions.showBiometricPrompt
import com.alletia.skotlinextensions.visible
import com.alletia.ssignalconfig.airlaunchUsername
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginActivity : CommunityActivity() {

    /**
     * Inflating on first access also calls setContentView, so the first use of binding in onCreate
     * installs the layout.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityLoginBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hand over to the forum start screen when that activity is configured
        if ("com.alletia.community.activities.ForumStartActivity".isNotEmpty()) {
            // If the class cannot be loaded or started, the exception is logged and the normal
            // login flow below continues.
            try {
                val newIntent =
                    Intent(this, Class.forName("com.alletia.community.activities.ForumStartActivity"))
                startActivity(newIntent)
                finish()
                return
            } catch (ex: Exception) {
                ex.elog()
            }
        }


        binding.logo.visible()

        // Posting with a zero delay runs this block after onCreate returns, so the listeners
        // attached below are already in place when it runs.
        Handler().postDelayed({
            // A stored user skips the form entirely; returning from the posted block stops the
            // form animation from starting on an activity that is finishing.
            CommunityPreferences.getUser()?.let {
                openWebview(
                    it.strUrl,
                    it.strUrlLogout,
                    it.strUrlLogin
                )
                finish()
                return@postDelayed
            }

            airlaunchUsername("")
            // The changes block removes the logo's bottom constraint, pins its top 32 dp below the
            // parent and shows loginGroup; onEnd then fills in the form.
            binding.constraint.animateSetChanges(0L, onEnd = {
                CommunityPreferences.getMail()?.let {
                    binding.mailEditText.setText(SpannableStringBuilder(it))
                    val canAuthenticate = BiometricManager.from(this).canAuthenticate()

                    if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
                        binding.fingerprint.visible()
                        binding.fingerprint.onClick {
                            // After a successful prompt, the stored password is written into the
                            // field and sent through the same doLogin path as a manual login.
                            showBiometricPrompt(
                                title = getString(R.string.biometric_title),
                                negativeTxt = getString(R.string.cancel),
                                onSuccess = {
                                    GlobalScope.launch(Dispatchers.Main) {
                                        binding.pwdEditText.setText(SpannableStringBuilder(CommunityPreferences.getPassword()))
                                        doLogin()
                                    }
                                }
                            )
                        }
                    } else {
                        binding.fingerprint.gone()
                    }

                } ?: binding.fingerprint.gone()
            }, changes = {
                clear(binding.logo.id, ConstraintSet.BOTTOM)
                connect(binding.logo.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dpToPx(32))
                setVisibility(binding.loginGroup.id, ConstraintSet.VISIBLE)
            })
        }, 0L)

        binding.pwdRecovery.onClick {
            openPwdRecovery(
                binding.mailEditText.text.toString()
            )
        }
        // Returning true consumes the action. For Done, doLogin's result decides: the event is
        // consumed when a field is empty and left to default handling once a login request is
        // sent.
        binding.pwdEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                return@setOnEditorActionListener doLogin()
            }
            true
        }
        binding.loginButton.onClick {
            doLogin()
        }
    }

    /**
     * Both fields are read and marked before the check, so two empty fields show both errors at
     * once. Returns true when a field is empty and false once a login request is sent.
     */
    private fun doLogin(): Boolean {
        val mail = binding.mailEditText
            .text.toString()
            .let {
                if (it.isEmpty()) {
                    binding.mailEditText.error = getString(R.string.required_field)
                    null
                } else {
                    it
                }
            }

        val password = binding.pwdEditText
            .text.toString()
            .let {
                if (it.isEmpty()) {
                    binding.pwdEditText.error = getString(R.string.required_field)
                    null
                } else {
                    it
                }
            }

        if (mail != null && password != null) {
            binding.loading.visible()
            // The label is cleared while the loading indicator shows, and the callback restores it
            // whether or not the login succeeded.
            binding.loginButton.text = ""
            login(mail, password) { success, user, strMsg ->
                binding.loading.gone()
                binding.loginButton.text = getString(R.string.login_text)
                if (success) {
                    if (user != null) {
                        // Saving the user lets the next launch take the stored-user shortcut in
                        // onCreate, and saving the password lets the biometric prompt fill it back
                        // in.
                        CommunityPreferences.saveUser(user)
                        CommunityPreferences.savePassword(password)
                        CommunityPreferences.saveMail(mail)
                        binding.fingerprint.gone()
                        openWebview(user.strUrl, user.strUrlLogout, user.strUrlLogin)
                        airlaunchUsername(mail)
                        finish()
                    }
                } else {
                    // On failure, the message from login is shown in a dialog and the form stays
                    // open for another try.
                    strMsg.alertDialog(mContext, R.style.CustomDialog)
                }
            }
        } else {
            return true
        }
        return false
    }
}
