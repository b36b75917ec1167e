/*
 * Holds one nullable message string, which stays null until set.
 */
package app.ixralix.iot.model.kyc

data class Result(
	var message: String? = null
)
