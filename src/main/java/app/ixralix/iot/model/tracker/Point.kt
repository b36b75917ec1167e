/*
 * Serializable geometry value with a type string and coordinate list, both nullable.
 */
package app.ixralix.iot.model.tracker

import java.io.Serializable

data class Point(
    var type: String? = null,
    var coordinates: ArrayList<Double>? = null
) : Serializable {
}
