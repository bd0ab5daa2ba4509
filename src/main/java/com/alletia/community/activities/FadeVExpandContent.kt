/*
 * Draws, inside an animated visibility scope, a column with one fingerprint icon button whose
 * click runs a biometric login action built from the activity and model.
 */
package com.alletia.community.activities

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Content for the FadeVExpandVisibility animated visibility
class FadeVExpandContent(private val activity: ForumStartActivity, private val model: StartModel) {

    @Composable
    operator fun AnimatedVisibilityScope.invoke() {

        // The column spans 85% of the available width, stacks children from the top and centers
        // them horizontally.
        Column(
            Modifier.fillMaxWidth(0.85f),
            Arrangement.Top,
            Alignment.CenterHorizontally
        ) {
            IconButton(onClick = BiometricLoginAction(activity, model), content = ComposableSingletonsForumStartActivityKt.fingerprintIcon)
        }
    }
}
