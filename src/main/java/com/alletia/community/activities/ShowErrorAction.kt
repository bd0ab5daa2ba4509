package com.alletia.community.activities

// Dismisses the current error, runs its pending action and resets that action.
internal class ShowErrorAction(private val activity: ForumStartActivity) : () -> Unit {
	override fun invoke() {
		activity.vModel.errorMessage.value = ""
		activity.vModel.errorAction()
		// Reset after running, so a second dismissal cannot repeat it.
		activity.vModel.errorAction = ClearErrorAction
	}
}
