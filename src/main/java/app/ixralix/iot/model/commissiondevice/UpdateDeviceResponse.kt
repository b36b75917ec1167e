/*
 * Holds the reply to a device update; unlike State it isn't Serializable.
 */
package app.ixralix.iot.model.commissiondevice

/**
 * Only lifecycleComment and config have null defaults, so every other field must be passed in.
 */
data class UpdateDeviceResponse(
    var terminalId: String?,
    var spec: Spec?,
    var lifecycleState: String?,
    var lifecycleUpdatedAt: String?,
    var uuid: String?,
    var createdAt: String?,
    var updatedAt: String?,
    var communicationInfo: CommunicationInfo?,
    var commissionCtx: CommissionCtx?,
    var mobileNetInfo: MobileNetInfo?,
    var lifecycleComment: String? = null,
    var config: Configg? = null
)
