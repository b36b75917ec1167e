/*
 * All three strings are nullable and var, so fields can be unset or changed later.
 */
package app.ixralix.iot.model.google

data class PlacesModel(
    var placeId: String?,
    var placeName: String?,
    var spotName: String?
)
