/*
 * Carries a single nullable code string, which stays null until it is set.
 */
package app.ixralix.iot.model

data class ForgotPasswordResponse(
	var code: String? = null
)
