/*
 * Bundles nested SMS, KYC, vehicle and state objects with user ids and string timestamps, all
 * nullable and defaulting to null.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable

/**
 * Java serialization of an instance fails unless each non-null nested object is Serializable too.
 */
data class CommissionCtx(
        var smsStatus: SmsStatus? = null,
        var kycInfo: KycInfo? = null,
        var updatedAt: String? = null,
        var userUuid: String? = null,
        var vehicle: Vehicle? = null,
        var createdAt: String? = null,
        var state: State? = null,
        var primaryUser: String? = null
):Serializable
