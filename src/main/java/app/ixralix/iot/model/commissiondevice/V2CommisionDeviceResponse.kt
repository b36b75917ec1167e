/*
 * Data class holding one required, mutable uuid string, with value equality and copy().
 */
package app.ixralix.iot.model.commissiondevice

data class V2CommisionDeviceResponse(
    var uuid: String
)
