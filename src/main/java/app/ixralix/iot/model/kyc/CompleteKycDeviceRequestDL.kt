/*
 * Holds nullable document, docNumber, dob and docUuid fields, where CompleteKycDeviceRequest has
 * requestId and otp instead of dob and docUuid.
 */
package app.ixralix.iot.model.kyc

data class CompleteKycDeviceRequestDL(var document: String? = null,
                                       var docNumber: String? = null
                                       ,var dob: String? = null
                                       ,var docUuid: String? = null)
