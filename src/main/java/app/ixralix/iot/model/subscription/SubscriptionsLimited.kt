package app.ixralix.iot.model.subscription

import java.io.Serializable

/**
 * Every field defaults to null, so a no-argument instance is always valid.
 */
data class SubscriptionsLimited(
    var activated_at: String? = null,
    var expires_at: String? = null,
    var Device_UUID: String? = null,
    var plan_name: String? = null,
    var planId: String? = null) : Serializable
