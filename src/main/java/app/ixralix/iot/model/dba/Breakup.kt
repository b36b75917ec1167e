/*
 * Holds a start string, a nested Rides and an Int score, all nullable with null defaults.
 */
package app.ixralix.iot.model.dba

import java.io.Serializable

/**
 * Java serialization of a non-null rides succeeds only if Rides is Serializable too.
 */
data class Breakup(
    var start: String? = null,
    var rides: Rides? = null,
    var score: Int? = null
) : Serializable
