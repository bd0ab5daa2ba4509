/*
 * Shows a password recovery screen where the user enters an email, which can be prefilled from the
 * launching intent, and submits it to pwdRecovery. The recover button and the editor action both
 * go through submitMail. While the request runs, submitMail shows the loading view and blanks the
 * button text, and the callback restores both. On success the callback reveals the sent message;
 * on failure it shows the returned message in a dialog.
 */
package com.alletia.community.activities

import android.os.Bundle
import android.text.SpannableStringBuilder
import com.alletia.community.R
import com.alletia.community.databinding.ActivityPwdRecoveryBinding
import com.alletia.community.datamanager.pwdRecovery
import com.alletia.community.objects.CommunityActivity
import com.alletia.skotlinextensions.alertDialog
import com.alletia.skotlinextensions.gone
import com.alletia.skotlinextensions.onClick
import com.alletia.skotlinextensions.setOnEditorAction
import com.alletia.skotlinextensions.visible

class PwdRecoveryActivity : CommunityActivity() {

    companion object {
        const val KEY_MAIL = "mail"
    }

    /**
     * The first access inflates the layout and sets it as the content view, so it must come after
     * super.onCreate.
     */
    private val binding: ActivityPwdRecoveryBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityPwdRecoveryBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Logo
        binding.logo.visible()

        //Mail default
        val mail = intent.extras?.getString(KEY_MAIL)
        if (!mail.isNullOrEmpty()) {
            binding.mailEditText.text = SpannableStringBuilder(mail)
        }

        binding.recoverySentText.gone()

        //OnClick
        binding.recoverButton.onClick {
            submitMail()
        }

        binding.back.onClick { onBackPressed() }

        //Events
        binding.mailEditText.setOnEditorAction {
            submitMail()
        }
    }


    /**
     * The result is true only when the field is empty and no request is sent, and false once
     * pwdRecovery has been started.
     */
    private fun submitMail(): Boolean {
        return if (binding.mailEditText.text.toString().isNotEmpty()) {
            binding.loading.visible()
            // The button is cleared so the loading view stands in for its label until the callback
            // puts the text back.
            binding.recoverButton.text = ""
            pwdRecovery(binding.mailEditText.text.toString()) { success, strMsg ->
                binding.recoverButton.text = getString(R.string.recover_pwd_button)
                binding.loading.gone()
                if (success) {
                    binding.recoverySentText.visible()
                } else {
                    strMsg.alertDialog(mContext, R.style.CustomDialog)
                }
            }
            false
        } else {
            // An empty field only shows an error on the field and makes no call.
            binding.mailEditText.error = getString(R.string.required_field)
            true
        }
    }
}
