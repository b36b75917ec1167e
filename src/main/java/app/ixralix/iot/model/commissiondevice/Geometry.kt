/*
 * Serializable shape with a type string and a Double coordinate list, both null by default.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable
import java.util.ArrayList

data class Geometry(
    var type: String? = null,
    var coordinates: ArrayList<Double>? = null
) : Serializable
