/*
 * Carries one ride record with no logic; every property is a nullable var with a default, so it
 * can be built empty and filled later.
 */
package app.ixralix.iot.model.ridedetail

/**
 * Numeric fields default to zero and the rest to null; times, speeds and second counts stay
 * unparsed strings, and equals and copy cover every field.
 */
data class RideListResponse(
    var userUuid: String? = null,
    var device: String? = null,
    var deviceUuid: String? = null,
    var startTime: String? = null,
    var lastPositionTime: String? = null,
    var topSpeed: Int? = 0,
    var startMileage: Double? = 0.0,
    var lastMileage: Double? = 0.0,
    var distance: Double? = 0.0,
    var uuid: String? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null,
    var timeTaken: String? = null,
    var trackerName: String? = null,
    var speed: String? = null,
    var starttime: String? = null,
    var endtime: String? = null,
    var starttimeinSec: String? = null,
    var endtimeinSec: String? = null,
    var iconCategory: String? = null,
    var trackerIcon: String? = null,
    var currentRideUuid: String? = null,
    var endTime: String? = null,
    var trackerNumber: String? = null,
    var rideImage: String? = null,
    var activity: String? = null,
    var modelNo: String? = null,
    var trackingMode: String? = null,
)
