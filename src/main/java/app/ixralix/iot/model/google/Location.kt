/*
 * Holds one point as two Double values, lat and lng, both non-null.
 */
package app.ixralix.iot.model.google

data class Location(
    val lat: Double,
    val lng: Double
)
