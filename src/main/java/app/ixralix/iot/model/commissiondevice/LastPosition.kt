/*
 * Serializable record nesting Properties, a type string and a Geometry, each null until set.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable

data class LastPosition(
    var properties: Properties? = null,
    var type: String? = null,
    var geometry: Geometry? = null
) : Serializable
