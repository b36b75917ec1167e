/*
 * Groups a type, a list of Features and a bbox whose elements may be null.
 */
package app.ixralix.iot.model.ridedetail

import java.util.ArrayList

data class Position(
    var type: String? = null,
    var features: ArrayList<Features>? = null,
    var bbox: ArrayList<Double?>? = null
)
