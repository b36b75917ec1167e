/*
 * Serializable relay snapshot; available defaults to false, state and change time to null.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable

data class Relay(
    var available: Boolean = false,
    var state: String? = null,
    var lastRelayChangeTime: String? = null
):Serializable
