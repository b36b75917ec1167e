/*
 * Groups a start string, score, ride totals and alarms; rides starts as an empty Rides, and alarms
 * as an empty non-null list.
 */
package app.ixralix.iot.model.dba

import java.io.Serializable
import java.util.ArrayList

data class Summary(var start: String? = null,
                   var score: Int? = null,
                   var rides: Rides? = Rides(),
                   var alarms: ArrayList<Alarms> = ArrayList()) : Serializable
