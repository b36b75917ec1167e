/*
 * Holds a single mute flag that every caller must supply, since it has no default.
 */
package app.ixralix.iot.model.tracker

data class GetTrackerOnOffState(
    var mute: Boolean
)
