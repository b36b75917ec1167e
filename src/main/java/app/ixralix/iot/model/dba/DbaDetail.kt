/*
 * Serializable data class of nullable name and value strings, both defaulting to null.
 */
package app.ixralix.iot.model.dba

import java.io.Serializable

data class DbaDetail(
    var name: String? = null,
    var value: String? = null
) : Serializable
