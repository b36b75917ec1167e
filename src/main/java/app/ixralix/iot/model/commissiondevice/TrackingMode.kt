/*
 * Records a tracking mode value with its sync flag and sync time.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable

data class TrackingMode(
    var value: String? = null,
    var synced: Boolean? = null,
    var syncedTime: String? = null
): Serializable
