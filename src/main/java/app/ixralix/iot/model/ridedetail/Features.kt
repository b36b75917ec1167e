/*
 * One Position entry joining Properties with a commissiondevice Geometry; all fields nullable.
 */
package app.ixralix.iot.model.ridedetail

import app.ixralix.iot.model.commissiondevice.Geometry

data class Features(
    var properties: Properties? = null,
    var type: String? = null,
    var geometry: Geometry? = null
)
