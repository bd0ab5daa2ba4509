package com.alletia.community.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import com.alletia.community.R
import com.alletia.community.objects.CommunityActivity
import com.alletia.community.ui.theme.CommunityTheme
import com.alletia.scomposecomponents.components.ResourceImage
import com.alletia.skotlinextensions.backgroundDelayed
import com.alletia.skotlinextensions.checkBiometric
import com.alletia.tools.BiometricAuthType

/**
 * Start screen activity, showing the splash and the login form.
 */
class ForumStartActivity : CommunityActivity() {

    /**
     * V model
     *
     * The ViewModel associated with this activity.
     */
    internal val vModel : StartModel by viewModels()

    /**
     * Custom on back pressed behavior
     *
     * Shows the splash again and closes the app after a delay.
     */
    override fun onBackPressed() {
        // Acts only while the form is visible. A second back press during the splash does nothing,
        // so only one delayed close is ever scheduled, and the default back handling never runs.
        if (!vModel.showingSplash.value) {
            // Hides the form and moves the logo back to the centre at 200dp. logoWeight returns to
            // 0.5, so the spacers split 0.5/0.5 instead of 0.15/0.85.
            vModel.showingSplash.value = true
            // The 1000 ms delay is just longer than the slowest logo tween (999 ms), so the return
            // to the splash finishes before the app closes.
            backgroundDelayed(1000L) {
                // Closes this activity and those below it in the task that share its affinity,
                // rather than going back to a previous screen.
                finishAffinity()
            }
        }
    }

    /**
     * Activity creation handler
     *
     * Calls super and sets the compose content, launching the start effects and wrapping [StartContent] in the theme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate must run before setContent so the activity is initialised before the
        // content is attached.
        super.onCreate(savedInstanceState)

        setContent {

            // Using a blank static key to execute only when the composable is created or recreated
            LaunchedEffect(Unit) {
                // The Unit key runs this once each time the content enters composition, not on
                // every recomposition.
                splashRoute(this@ForumStartActivity)
            }

            // Using the current value of error message as a key, which will execute every time it changes
            LaunchedEffect(vModel.errorMessage.value) {
                with(ErrorDialogCoroutine(this@ForumStartActivity)) { invoke() }
            }

            // Theme wraps the whole screen, so the splash, logo and form all read the same colours
            // and typography.
            CommunityTheme {
                StartContent(vModel)
            }

        }


    }

    /**
     * Content composable.
     *
     * Shows the splash background and logo and, once the splash is hidden, the login form.
     *
     * @param vModel    Reference to the [StartModel]
     */
    @Suppress("AnimateAsStateLabel")
    @Composable
    fun StartContent(vModel: StartModel) {

        // Using focus manager to control when the keyboard shows up or not
        val focusManager = LocalFocusManager.current

        // Animating the weight of the spacers around the logo
        val logoWeight by animateFloatAsState(
            targetValue = if (vModel.showingSplash.value) 0.5f else 0.85f,
            animationSpec = tween(666)
        )

        // Animating logo size
        val logoSize by animateDpAsState(
            targetValue     =   if (vModel.showingSplash.value) 200.dp else 140.dp,
            animationSpec   =   tween(999)
        )

        // Error message to show
        val errorMessage by vModel.errorMessage

        // A flag indicating if biometric authentication is enabled
        val biometricsEnabledState = remember { mutableStateOf(false) }
        var biometricsEnabled by biometricsEnabledState

        // Animating a blur value and using it to add blur to the background if there is an error message to show
        val errorBlur by animateDpAsState(
            targetValue     = if (errorMessage.isEmpty()) 0.dp else 6.dp
        )

        // Running composition effect to check if biometric authentication is enabled
        LaunchedEffect(Unit) {
            // biometricsEnabled starts false, so the form first composes without biometrics and
            // recomposes once this check returns.
            biometricsEnabled = this@ForumStartActivity.checkBiometric(BiometricAuthType.BIOMETRIC_AUTH)
        }

        // The blur is applied to the whole Box, so the background, logo and form all blur
        // together: 0dp while errorMessage is empty, otherwise animated to 6dp.
        Box(
            modifier            =   Modifier.fillMaxSize().blur(errorBlur),
            contentAlignment    =   Alignment.TopStart
        ) {

            // Displaying background image in the background
            ResourceImage(
                resource            =   R.drawable.splash_screen_background,
                modifier            =   Modifier.fillMaxSize(),
                contentScale        =   ContentScale.Crop
            )

            // Controlling logo position and size using another column, and a spacer-based weight technique
            Column(
                modifier                =   Modifier.fillMaxSize(),
                verticalArrangement     =   Arrangement.Bottom,
                horizontalAlignment     =   Alignment.CenterHorizontally,
            ) {

                // Spacer that uses its weight in the remaining space
                Spacer(Modifier.weight(1.0f - logoWeight))

                // Displaying ForumT logo in the center
                ResourceImage(
                    resource =  R.drawable.logo_forumt_blanc,
                    modifier =  Modifier.size(logoSize)
                )

                // Spacer that uses its weight in the remaining space
                Spacer(Modifier.weight(logoWeight))

            }

            // Showing the separate input elements with a common side margin
            Column(
                modifier                    =   Modifier.fillMaxSize(),
                verticalArrangement         =   Arrangement.Bottom,
                horizontalAlignment         =   Alignment.CenterHorizontally
            ) {

                // Animated show/hide of the form when the splash flag changes
                AnimatedVisibility(
                    visible             =   !vModel.showingSplash.value,
                    modifier            = Modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = 24.dp),
                    enter               =   fadeIn(tween(800)) + slideInVertically(tween(900)) { it/2 },
                    exit                =   fadeOut() + slideOutVertically{ 3*it }
                ) {
                    // Field values and errors are read from the model's state, so edits made
                    // inside the form persist in vModel rather than in this composable.
                    with(StartFormContent(
                        vModel.username, vModel.usernameError,
                        vModel.password, vModel.passwordError,
                        focusManager,
                        vModel, this@ForumStartActivity, biometricsEnabledState,
                        vModel.isLoading
                    )) { invoke() }

                }
            }

        }

    }

}
