/*
 * Holds three nullable strings, with snake_case names, for the front, back and user images.
 */
package app.ixralix.iot.model.kyc

data class UploadUrls(
	var aadhar_front: String? = null,
	var aadhar_back: String? = null,
	var user_image: String? = null
)
