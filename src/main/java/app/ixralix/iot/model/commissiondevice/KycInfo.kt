/*
 * Serializable record of a state, a document and an update time, all nullable strings.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable

data class KycInfo(
    var state: String? = null,
    var document: String? = null,
    var updatedAt: String? = null
) : Serializable
