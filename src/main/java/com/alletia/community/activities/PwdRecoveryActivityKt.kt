/*
 * Starts PwdRecoveryActivity, adding the email under KEY_MAIL only when it is non-null.
 */
@file:JvmName("PwdRecoveryActivityKt")

package com.alletia.community.activities

import android.content.Context
import android.content.Intent

fun Context.openPwdRecovery(mail: String?) {
    Intent(this, PwdRecoveryActivity::class.java).also {
        mail?.let { i -> it.putExtra(PwdRecoveryActivity.KEY_MAIL, i) }
        startActivity(it)
    }
}
