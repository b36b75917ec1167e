/*
 * Pairs a shared base string with a list of icon entries, empty by default.
 */
package app.ixralix.iot.model.vehicle

data class VehicleIconResponse(
    var baseUrl: String? = null,
    var icons: ArrayList<Icons> = arrayListOf(),
)
