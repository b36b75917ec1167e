/*
 * Pairs a vehicle category with a title; both are required non-null strings.
 */
package app.ixralix.iot.model.user

data class VehicleTypeResponse(
    var category:String,
    var title: String) {
}
