/*
 * Holds a requestId, a Result and an Int statusCode, each nullable and null by default.
 */
package app.ixralix.iot.model.kyc

data class GetOtpAadhaarResponse(
    var requestId: String? = null,
    var result: Result? = null,
    var statusCode: Int? = null
)
