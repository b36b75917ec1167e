/*
 * Pairs a nullable category string with a nullable Double count, both defaulting to null, in a
 * Serializable class.
 */
package app.ixralix.iot.model.dba

import java.io.Serializable

data class Alarms(
    var category: String? = null,
    var count: Double? = null
) : Serializable
