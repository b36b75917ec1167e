/*
 * Pairs a transaction id with an Aadhaar back image path, both nullable.
 */
package app.ixralix.iot.model.kyc

data class KycVerificationAadhaarBackRequest(
	var transactionId: String? = null,
	var aadharBackPath: String? = null
)
