/*
 * Describes one ride by its ids, start, end and last times, top speed and start and last mileage,
 * and nests its Position track.
 */
package app.ixralix.iot.model.ridedetail

/**
 * Only distance is non-null, defaulting to 0.0, so it can be read without a null check.
 */
data class RideDetailResponse(
    var _id: String? = null,
    var userUuid: String? = null,
    var device: String? = null,
    var deviceUuid: String? = null,
    var startTime: String? = null,
    var lastPositionTime: String? = null,
    var topSpeed: Double? = null,
    var startMileage: Double? = null,
    var lastMileage: Double? = null,
    var distance: Double =0.0,
    var positions: Position? = null,
    var uuid: String? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null,
    var __v: Int? = null,
    var endTime: String?=null,
    var trackingMode: String?=null
)
