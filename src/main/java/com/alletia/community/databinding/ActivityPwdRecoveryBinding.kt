/*
 * Inflates activity_pwd_recovery and binds its LinearLayout root with the logo, mail field,
 * recover button, progress bar, sent-confirmation text and back button, each looked up by id once.
 */
package com.alletia.community.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.alletia.community.R

/**
 * View binding of activity_pwd_recovery, as Android's Gradle plugin would generate it.
 */
class ActivityPwdRecoveryBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val logo: ImageView,
    @JvmField val mailEditText: EditText,
    @JvmField val recoverButton: Button,
    @JvmField val loading: ProgressBar,
    @JvmField val recoverySentText: TextView,
    @JvmField val back: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPwdRecoveryBinding {
            // The tree is inflated without a parent and left detached; the cast throws if the
            // layout's root is not a LinearLayout.
            val root = inflater.inflate(R.layout.activity_pwd_recovery, null, false) as LinearLayout
            // requireViewById throws if the layout lacks any of these ids, so a layout out of step
            // with this class fails here rather than on first use.
            return ActivityPwdRecoveryBinding(
                root,
                root.requireViewById(R.id.logo),
                root.requireViewById(R.id.mailEditText),
                root.requireViewById(R.id.recoverButton),
                root.requireViewById(R.id.loading),
                root.requireViewById(R.id.recoverySentText),
                root.requireViewById(R.id.back)
            )
        }
    }
}
