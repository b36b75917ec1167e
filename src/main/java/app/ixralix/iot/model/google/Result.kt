/*
 * Combines a Geometry with formatted_address; only the address is var, so only it can be
 * reassigned.
 */
package app.ixralix.iot.model.google

data class Result(
    val geometry: Geometry,
    var formatted_address: String
)
