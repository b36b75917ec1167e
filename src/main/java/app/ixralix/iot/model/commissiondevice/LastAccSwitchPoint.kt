/*
 * Same shape as Geometry: a nullable type plus a nullable Double coordinate list, serializable.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable
import java.util.ArrayList

data class LastAccSwitchPoint(
    var type: String? = null,
    var coordinates: ArrayList<Double>? = null
) : Serializable
