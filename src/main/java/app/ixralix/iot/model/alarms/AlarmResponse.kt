/*
 * Describes one alarm record: identifiers, times, a location point, labels, an audio recording
 * reference and display flags.
 */
package app.ixralix.iot.model.alarms

/**
 * Every property has a default, so an empty instance can be built; point starts as an empty Point,
 * and isReset starts true.
 */
data class AlarmResponse(
    var uuid: String? = null,
    var userUuid: String? = null,
    var deviceUuid: String? = null,
    var time: String? = null,
    var point: Point? = Point(),
    var category: String? = null,
    var createdAt: String? = null,
    var rideUuid: String? = null,
    var caption: String? = null,
    var vehicleName: String? = null,
    var alarmImageId: Int = 0,
    var name: String? = null,
    var vehicleCategory: String? = null,
    var endTime: String? = null,
    var icon: String? = null,
    var audioRecUuid: String? = null,
    var isRecordingDownloaded: Boolean = false,
    var isReset: Boolean = true,
    var isPlay:Boolean=false
)
