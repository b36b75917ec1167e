/*
 * Serializable holder of four nullable strings; every field stays null until it is assigned.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable

data class MobileInfo(
    var iccId: String? = null,
    var imsiNo: String? = null,
    var phoneNo: String? = null,
    var lifecycleState: String? = null
) : Serializable
