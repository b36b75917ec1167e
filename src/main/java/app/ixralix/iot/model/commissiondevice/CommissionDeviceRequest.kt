/*
 * Gathers six optional strings describing a device and its primary user; each defaults to null, so
 * any subset can be set.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable

data class CommissionDeviceRequest(
        var name: String? = null,
        var registrationNo: String? = null,
        var category: String? = null,
        var brand: String? = null,
        var icon: String? = null,
        var primaryUser: String? = null
):Serializable
