/*
 * Holds whether the tracker is armed, defaulting to not armed.
 */
package app.ixralix.iot.model.tracker

data class GetArmedState(
    var armed: Boolean = false
    )
