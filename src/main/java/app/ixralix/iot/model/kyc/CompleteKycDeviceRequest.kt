/*
 * Holds a document, its docNumber, a requestId and an otp, and every field defaults to null.
 */
package app.ixralix.iot.model.kyc

data class CompleteKycDeviceRequest(var document: String? = null,
                  var docNumber: String? = null
                    ,var requestId: String? = null
                    ,var otp: String? = null)
