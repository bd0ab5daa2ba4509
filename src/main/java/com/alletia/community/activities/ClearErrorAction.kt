package com.alletia.community.activities

// No-op error action used after an error has been handled.
internal object ClearErrorAction : () -> Unit {
	/**
	 * Invoking this does nothing, so repeated dismissals are harmless.
	 */
	override fun invoke() {

	}
}
