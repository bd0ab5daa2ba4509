/*
 * Composable entry point that wraps the activity's StartContent, given its view model, in a
 * Surface painted with the theme's background colour.
 */
package com.alletia.community.activities

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

class ForumStartContent(private val activity: ForumStartActivity) {
    @Composable
    operator fun invoke() {
        Surface(color = MaterialTheme.colors.background) {
            activity.StartContent(activity.vModel)
        }
    }

}
