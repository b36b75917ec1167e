/*
 * Serializable request body carrying one optional string value for a track mode.
 */
package app.ixralix.iot.model.trackMode

import java.io.Serializable

data class TrackModeRequest(
    var value: String? = null
):Serializable
