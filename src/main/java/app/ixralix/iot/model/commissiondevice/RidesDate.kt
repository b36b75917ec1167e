/*
 * Serializable wrapper around a list of date strings; the list has no default.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable

data class RidesDate(
    var ridesDate: List<String>
):Serializable
