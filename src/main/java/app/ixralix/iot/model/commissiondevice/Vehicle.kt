/*
 * Every Vehicle field is a nullable String defaulting to null, so Vehicle() builds an empty
 * instance.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable

/**
 * Implements java.io.Serializable, so instances can go through Java object serialization.
 */
data class Vehicle(
    var name: String? = null,
    var registrationNo : String? = null,
    var category :  String? = null,
    var brand : String? = null,
    var updatedAt :String? = null,
    var icon : String? = null
) : Serializable
