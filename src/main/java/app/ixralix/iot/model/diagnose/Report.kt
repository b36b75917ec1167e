/*
 * Groups the three check results; each defaults to an empty instance rather than null.
 */
package app.ixralix.iot.model.diagnose

import java.io.Serializable

data class Report(
    var ignitionOn: IgnitionOn? = IgnitionOn(),
    var ignitionOff: IgnitionOff? = IgnitionOff(),
    var externalPower: ExternalPower? = ExternalPower(),
):Serializable
