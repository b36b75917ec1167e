/*
 * Pairs a document with its docNumber, both nullable strings that default to null.
 */
package app.ixralix.iot.model.kyc

data class GetOtpAadhaarRequest(var document: String? = null, var docNumber: String? = null)
