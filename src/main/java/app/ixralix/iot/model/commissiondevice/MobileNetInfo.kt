/*
 * Pairs a nullable IMEI string with a nested MobileInfo, both null by default, serializable.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable

data class MobileNetInfo(
    var imei: String? = null,
    var mobileInfo: MobileInfo? = null
) : Serializable
