/*
 * Pairs a transaction id with a user image path, both nullable.
 */
package app.ixralix.iot.model.kyc

data class KycVerificationUserImageRequest(
	var transactionId: String? = null,
	var userImagePath: String? = null
)
