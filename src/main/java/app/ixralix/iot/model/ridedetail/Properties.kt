/*
 * Per-point time, speed, mileage and course readings, each nullable and defaulting to null.
 */
package app.ixralix.iot.model.ridedetail

data class Properties(
    var time: String? = null,
    var speed: Double? = null,
    var mileage: Double? = null,
    var course: Double? = null
)
