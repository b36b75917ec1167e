/*
 * Serializable SMS status holding a text state and a retry count, both null by default.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable

data class SmsStatus(
    var state: String? = null,
    var retryCount: Int? = null
):Serializable
