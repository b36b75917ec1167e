/*
 * Geofence request with optional name, shape, trigger, radius and type, plus a non-null list of
 * Points.
 */
package app.ixralix.iot.model.tracker

import java.util.ArrayList

data class GeofenceRequest(
    var name: String?,
    var shape: String?,
    var trigger: String?,
    var radius: Int?,
    var points: ArrayList<Points>,
    var type: String?,
)
