/*
 * Inflates activity_login and binds its ConstraintLayout root, logo, login Group, mail and
 * password fields, login button, progress bar, fingerprint image and recovery text, each resolved
 * by id once. Unlike the other bindings, the root is kept in the public constraint field, which
 * getRoot returns.
 */
package com.alletia.community.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBinding
import com.alletia.community.R

/**
 * View binding of activity_login, as Android's Gradle plugin would generate it.
 */
class ActivityLoginBinding private constructor(
    @JvmField val constraint: ConstraintLayout,
    @JvmField val logo: ImageView,
    @JvmField val loginGroup: Group,
    @JvmField val mailEditText: EditText,
    @JvmField val pwdEditText: EditText,
    @JvmField val loginButton: Button,
    @JvmField val loading: ProgressBar,
    @JvmField val fingerprint: ImageView,
    @JvmField val pwdRecovery: TextView
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = constraint

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityLoginBinding {
            val root = inflater.inflate(R.layout.activity_login, null, false) as ConstraintLayout
            // Arguments follow the constructor's order, so swapping two views of the same type,
            // such as the two EditTexts, would still compile. requireViewById throws during
            // inflation if the layout lacks one of these ids.
            return ActivityLoginBinding(
                root,
                root.requireViewById(R.id.logo),
                root.requireViewById(R.id.loginGroup),
                root.requireViewById(R.id.mailEditText),
                root.requireViewById(R.id.pwdEditText),
                root.requireViewById(R.id.loginButton),
                root.requireViewById(R.id.loading),
                root.requireViewById(R.id.fingerprint),
                root.requireViewById(R.id.pwdRecovery)
            )
        }
    }
}
