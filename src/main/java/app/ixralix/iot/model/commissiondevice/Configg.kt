/*
 * Mutable serializable settings: mute off, overspeed limit zero and tracking mode null by default.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable

data class Configg(
    var mute: Boolean = false,
    var overspeedLimit: Int = 0,
    var trackingMode: TrackingMode? = null
) : Serializable
