/*
 * Serializable entitlement record tying a feature identifier to user and device UUIDs and a
 * validity window.
 */
package app.ixralix.iot.model.subscription

import java.io.Serializable

data class GetEntitlement(
    var id: Int? = null,
    var validityFrom: Long? = null,
    var validityTo: Long? = null,
    var featureIdentifier: String = "",
    var userUUID: String? = null,
    var deviceUUID: String? = null,
    var privateData: PrivateData? = PrivateData(),
    var constraints: ArrayList<Constraints> = ArrayList(),
    var state: Boolean? = null
) : Serializable
