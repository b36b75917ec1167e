/*
 * Mutable record of the fields returned when a device is shared; every property is nullable.
 */
package app.ixralix.iot.model.share

data class ShareDeviceResponse(
    var refUuid: String?,
    var basis: String?,
    var _id: String?,
    var expireAt: String?,
    var key: String?,
    var url: String?,
    var createdAt: String?,
    var __v: Int?
)
