/*
 * Result of the ignition-on check, held as one optional status string.
 */
package app.ixralix.iot.model.diagnose

import java.io.Serializable

data class IgnitionOn(
    var status:String?= null,
):Serializable
