/*
 * Serializable record of a subscription's plan, device, and activation and expiry time strings.
 */
package app.ixralix.iot.model.subscription

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubscriptionsLimited(
    var activated_at: String? = null,
    var expires_at: String? = null,
    @SerializedName("Device_UUID") var device_UUID: String? = null,
    var plan_name: String? = null,
    var planId: String? = null) : Serializable
