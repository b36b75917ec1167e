/*
 * Holds nullable docUuid, document, docNumber, name and state strings. Only is_select is non-null,
 * and it defaults to false.
 */
package app.ixralix.iot.model.kyc

data class GetUserKycResponse(
    var docUuid: String? = null,
    var document: String? = null,
    var docNumber: String? = null,
    var name: String? = null,
    var state: String? = null,
    var is_select: Boolean = false,
)
