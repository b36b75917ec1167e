/*
 * Holds ride totals (distance, count, top and average speed, duration) as nullable fields, each
 * null by default.
 */
package app.ixralix.iot.model.dba

import java.io.Serializable

data class Rides(var distance: Double? = null,
                 var count: Int? = null,
                 var topSpeed: Int? = null,
                 var duration: Double? = null,
                 var avgSpeed: Double? = null) : Serializable
