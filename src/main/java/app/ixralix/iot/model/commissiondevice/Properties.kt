/*
 * Serializable holder for a reading's time, speed, mileage and course, all nullable.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable

data class Properties(
    var time: String? = null,
    var speed: Double? = null,
    var mileage: Double? = null,
    var course: Double? = null,


) : Serializable
