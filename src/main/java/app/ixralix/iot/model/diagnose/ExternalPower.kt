/*
 * External power check result: a status and a value, both optional strings.
 */
package app.ixralix.iot.model.diagnose

import java.io.Serializable

data class ExternalPower(
    var status:String?= null,
    var value:String?= null
):Serializable
