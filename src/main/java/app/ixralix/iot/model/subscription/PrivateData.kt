/*
 * Serializable code and system-default flag, nested in GetEntitlement; both default to null.
 */
package app.ixralix.iot.model.subscription

import java.io.Serializable

data class PrivateData(
    var code: String? = null,
    var systemDefault: Boolean? = null
) : Serializable
