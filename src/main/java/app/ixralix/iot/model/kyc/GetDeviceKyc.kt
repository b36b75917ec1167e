/*
 * Holds a state, a document and an updatedAt string, each nullable and null by default.
 */
package app.ixralix.iot.model.kyc

data class GetDeviceKyc(
    var state: String? = null,
    var document: String? = null,
    var updatedAt: String? = null,
)
