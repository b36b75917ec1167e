/*
 * Holds a commissioned device's record in one all-nullable, Serializable data class. It nests
 * spec, communication, commissioning, mobile-network and config objects beside trip figures and
 * geofence settings, and Java serialization needs each nested type to be Serializable as well.
 */
package app.ixralix.iot.model.commissiondevice

import app.ixralix.iot.model.tracker.Point

import java.io.Serializable

/**
 * Every property has a default, so a no-argument constructor exists; geofenceEnable and
 * geofenceradius start as false and 0, every other property as null.
 */
data class CommissionDeviceResponse(
    var terminalId: String? = null,
    var spec: Spec? = null,
    var lifecycleState: String? = null,
    var lifecycleUpdatedAt: String? = null,
    var uuid: String? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null,
    var communicationInfo: CommunicationInfo? = null,
    var commissionCtx: CommissionCtx? = null,
    var mobileNetInfo: MobileNetInfo? = null,
    var lifecycleComment: String? = null,
    var distance: String? = null,
    var timeTaken: String? = null,
    var speed: String? = null,
    var geofenceEnable: Boolean? = false,
    var geofenceName: String? = null,
    var geofenceShape: String? = null,
    var geofenceTrigger: String? = null,
    var geofenceradius: Int? = 0,
    var geofencepoints: ArrayList<Point>? = null,
    var geofenceType: String? = null,
    var config: Configg? = null,
    var topSpeed: String? = null,
    var lastRideMode: String? = null
) : Serializable
