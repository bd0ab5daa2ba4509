/*
 * Shows the view model's error message in a CustomDialog-styled alert, passing ShowErrorAction; it
 * is invoked on a CoroutineScope.
 */
package com.alletia.community.activities

import com.alletia.community.R
import com.alletia.skotlinextensions.alertDialog
import kotlinx.coroutines.CoroutineScope

class ErrorDialogCoroutine (private val activity: ForumStartActivity) {
    suspend operator fun CoroutineScope.invoke() {
        // An empty message means there is no error, so no dialog appears.
        if (activity.vModel.errorMessage.value.isNotEmpty()) {
            activity.vModel.errorMessage.value.alertDialog(
                activity, R.style.CustomDialog, null, false,ShowErrorAction(activity)
        )
        }
    }

}
