/*
 * Wraps a single Location, so coordinates are read as geometry.location.lat and lng.
 */
package app.ixralix.iot.model.google

data class Geometry(
    val location: Location
)
