/*
 * Serializable track mode value with its sync time and a sync flag that defaults to false.
 */
package app.ixralix.iot.model.trackMode

import java.io.Serializable

data class TrackModeResponse(
    var synced: Boolean? = false,
    var syncedTime: String? = null,
    var value: String? = null
):Serializable
