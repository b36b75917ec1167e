/*
 * Geofence record with its ids, state, shape, trigger and list of Point, plus non-null processing,
 * name and type.
 */
package app.ixralix.iot.model.tracker

import java.util.ArrayList

data class GeofenceResponse(
    var state: String?,
    var _id: String?,
    var geoFenceUuid: String?,
    var shape: String?,
    var trigger: String?,
    var radius: Int = 100,
    var points: ArrayList<Point>,
    var processing: String,
    var name: String,
    var type: String,

    ) {

}
