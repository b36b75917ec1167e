/*
 * Result of the ignition-off check, held as one optional status string.
 */
package app.ixralix.iot.model.diagnose

import java.io.Serializable

data class IgnitionOff(
    var status:String?= null,
):Serializable
