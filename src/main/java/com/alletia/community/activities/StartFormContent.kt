/*
 * Builds the login form as a single column: a username field, a password field, an error line
 * under each, an optional biometrics section, a login button with a progress state and a
 * password-recovery link. Typed text flows into the caller's MutableStates through the
 * UsernameChanged and PasswordChanged handlers, which receive both the value state and its error
 * state. A field is marked as an error, and its message slides in, whenever its error string is
 * non-empty. Login can start from the password keyboard's Send key or from the button, and both
 * handlers get the same focus manager, view model and activity.
 */
package com.alletia.community.activities

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alletia.community.R
import com.alletia.community.ui.theme.blueForum
import com.alletia.scomposecomponents.components.FadeVExpandVisibility
import com.alletia.scomposecomponents.components.FillSpacer
import com.alletia.scomposecomponents.components.SProgressButton

/**
 * Content with an AnimatedVisibilityScope receiver, called as with(StartFormContent(...)) { invoke() }.
 * All form state is owned by the caller and only read or written here.
 */
internal class StartFormContent(
	private val usernameState: MutableState<String>,
	private val usernameErrorState: MutableState<String>,
	private val passwordState: MutableState<String>,
	private val passwordErrorState: MutableState<String>,
	private val focusManager: FocusManager,
	private val vModel: StartModel,
	private val activity: ForumStartActivity,
	private val biometricsEnabledState: MutableState<Boolean>,
	private val isLoadingState: MutableState<Boolean>,
) {

	/**
	 * As an extension on AnimatedVisibilityScope, this operator can only be called where such a
	 * scope is the receiver, such as inside an animated-visibility content lambda.
	 */
	@Composable
	operator fun AnimatedVisibilityScope.invoke() {
		// Both fields share one colour set so they look the same; unfocused labels, unfocused
		// borders and disabled text drop to 75% white, while error labels use a translucent red.
		val colors =
			TextFieldDefaults.outlinedTextFieldColors(
				textColor = Color.White,
				disabledTextColor = Color.White.copy(alpha = 0.75f),
				backgroundColor = Color.Transparent,
				cursorColor = Color.White,
				focusedBorderColor = Color.White,
				unfocusedBorderColor = Color.White.copy(alpha = 0.75f),
				focusedLabelColor = Color.White,
				unfocusedLabelColor = Color.White.copy(alpha = 0.75f),
				errorLabelColor = Color.Red.copy(alpha = 0.85f)
			)
		Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
			// The remember call is keyed on the state holders themselves, not their values, so the
			// same handler is reused while the user types and is only rebuilt if the caller passes
			// different states. No keyboardActions are set here, so the Next key falls back to
			// Compose's default of moving focus onward, normally to the password field.
			TextField(
				value = usernameState.value,
				modifier = Modifier.fillMaxWidth(),
				onValueChange = remember(usernameState, usernameErrorState) { UsernameChanged(usernameState, usernameErrorState) },
				label = { Text(stringResource(R.string.username_label)) },
				placeholder = ComposableSingletonsForumStartActivityKt.mailHint,
				isError = usernameErrorState.value.isNotEmpty(),
				keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
				trailingIcon = { UsernameRow(usernameState, usernameErrorState)() },
				colors = colors
			)
			// The username message is shown only while usernameErrorState holds text; setting it
			// back to an empty string collapses it again.
			FadeVExpandVisibility(visible = usernameErrorState.value.isNotEmpty()) {
				with(UsernameErrorText(usernameErrorState)) { invoke() }
			}
			FillSpacer(12.dp)
			// The Send IME action is routed through LoginOnDone, which lets a user log in from the
			// keyboard without tapping the button.
			TextField(
				value = passwordState.value,
				modifier = Modifier.fillMaxWidth(),
				onValueChange = remember(passwordState, passwordErrorState) { PasswordChanged(passwordState, passwordErrorState) },
				label = { Text(stringResource(R.string.pwd_label)) },
				placeholder = ComposableSingletonsForumStartActivityKt.passwordHint,
				visualTransformation = PasswordVisualTransformation(),
				keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Send),
				isError = passwordErrorState.value.isNotEmpty(),
				keyboardActions = KeyboardActions(LoginOnDone(focusManager, vModel, activity)),
				trailingIcon = { PasswordRowContent(passwordState, passwordErrorState) },
				colors = colors
			)
			// The password error block mirrors the username one and is driven by the non-emptiness
			// of passwordErrorState.
			FadeVExpandVisibility(visible = passwordErrorState.value.isNotEmpty()) {
				PasswordErrorText(passwordErrorState)
			}
			FillSpacer(32.dp)
			// The biometrics section is included only while biometricsEnabledState is true, and it
			// expands or collapses as that flag changes.
			FadeVExpandVisibility(visible = biometricsEnabledState.value) {
				with(FadeVExpandContent(activity, vModel)) { invoke() }
			}
			FillSpacer(32.dp)
			// isLoadingState is read on every recomposition, so the caller switches the button's
			// progress display simply by writing that state.
			SProgressButton(
				text = stringResource(id = R.string.login_text),
				isLoading = isLoadingState.value,
				modifier = Modifier
					.fillMaxWidth()
					.padding(horizontal = 16.dp),
				textColor = Color.White,
				backGroundColor = blueForum,
				loadingColor = blueForum,
				fontSize = 14.sp,
				font = FontWeight.Bold,
				onClick = ClearFocusAndLogin(focusManager, vModel, activity)
			)
			FillSpacer(32.dp)
			// Clipping before clickable keeps the ripple inside the pill-shaped 50% corners, and
			// padding after clickable enlarges the touch area. OpenPasswordRecovery receives the
			// username state itself, not its current text.
			Text(
				text = stringResource(id = R.string.forgot_pwd_text),
				modifier = Modifier
					.clip(RoundedCornerShape(50))
					.clickable(onClick = OpenPasswordRecovery(activity, usernameState))
					.padding(horizontal = 12.dp, vertical = 6.dp),
				color = Color.White,
				textDecoration = TextDecoration.Underline
			)
			// The trailing 48 dp spacer leaves room beneath the recovery link at the bottom of the
			// column.
			FillSpacer(48.dp)
		}
	}

}
