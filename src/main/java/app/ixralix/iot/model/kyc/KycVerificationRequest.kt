/*
 * Pairs a transaction id with an Aadhaar front image path, both nullable.
 */
package app.ixralix.iot.model.kyc

data class KycVerificationRequest(
	var transactionId: String? = null,
	var aadharFrontPath: String? = null
)
