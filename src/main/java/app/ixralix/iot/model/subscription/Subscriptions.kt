/*
 * Describes one device's SIM and subscription record, with Gson's SerializedName mapping each JSON
 * key onto a nullable String property so that absent keys stay null.
 */
package app.ixralix.iot.model.subscription

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is a String, including the start, end and expiry times, so callers must parse those
 * themselves. Because every parameter has a default, a no-argument constructor exists. The
 * annotation strings must match the JSON keys exactly, so a Kotlin property can be renamed but its
 * key text cannot.
 */
data class Subscriptions (

    @SerializedName("Device_UUID")
        var DeviceUUID: String? = null,

    @SerializedName("Device_serial_number")
        var DeviceSerialNumber: String? = null,

    @SerializedName("Model_Number")
        var ModelNumber: String? = null,

    @SerializedName("aModel_Number")
        var aModelNumber: String? = null,

    @SerializedName("SIM_Number")
        var SIMNumber: String? = null,

    @SerializedName("KYCStatus")
        var KYCStatus: String? = null,

    @SerializedName("SIMStatus")
        var SIMStatus: String? = null,

    @SerializedName("Tracker_Name")
        var TrackerName: String? = null,

    @SerializedName("Vehicle_type")
        var VehicleType: String? = null,

    @SerializedName("plan_name")
        var planName: String? = null,

    @SerializedName("plan_code")
        var planCode: String? = null,

    @SerializedName("product_name")
        var productName: String? = null,

    @SerializedName("activated_at")
        var activatedAt: String? = null,

    @SerializedName("current_term_starts_at")
        var currentTermStartsAt: String? = null,

    @SerializedName("current_term_ends_at")
        var currentTermEndsAt: String? = null,

    @SerializedName("expires_at")
        var expiresAt: String? = null,

    @SerializedName("subscription_status")
        var subscriptionStatus: String? = null,

    @SerializedName("subscription_refernce_id")
        var subscriptionRefernceId: String? = null

): Serializable
