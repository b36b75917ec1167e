/*
 * Ties a device id and ride id to a RideDetailResponse, all nullable.
 */
package app.ixralix.iot.model.ridedetail

data class SaveRideData(
    var deviceUuid: String? = null,
    var rideUuid: String? = null,
    var rideDetailResponse: RideDetailResponse? = null,
)
