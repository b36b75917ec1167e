/*
 * Groups front, back and user image paths, each nullable and defaulting to null.
 */
package app.ixralix.iot.model.kyc

data class Paths(
	var aadharFrontPath: String? = null,
	var aadharBackPath: String? = null,
	var userImagePath: String? = null
)
