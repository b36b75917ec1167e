/*
 * Holds a device's reported state as mutable nullable fields, all defaulting to null, so State()
 * builds an empty instance; Serializable allows Java object serialization.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable

data class State(
    var activity: String? = null,
    var lastPosition: LastPosition? = null,
    var lastAccSwitchPoint: LastAccSwitchPoint? = null,
    var acc: Boolean? = null,
    var lastAccOnTime: String? = null,
    var lastAccOffTime: String? = null,
    var updatedAt: String? = null,
    var currentRideUuid: String? = null,
    var activityChangeTime: String? = null,
    var lastRideUuid: String? = null,
    var relay: Relay? = null,
    var internalBatteryLevel: Int? = null
): Serializable
