/*
 * Holds a list of coordinates, empty by default, and an optional type string.
 */
package app.ixralix.iot.model.alarms

import java.util.ArrayList

data class Point(
    var coordinates: ArrayList<Double>? = arrayListOf(),
    var type: String?=null
)
