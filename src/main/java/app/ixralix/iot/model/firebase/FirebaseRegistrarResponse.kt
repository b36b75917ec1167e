/*
 * Carries a push token, instance id, device build details and app package and version, all as
 * non-null Strings, in a Serializable data class.
 */
package app.ixralix.iot.model.firebase

import java.io.Serializable

data class FirebaseRegistrarResponse(
    var fireToken: String,
    var instanceUuid: String,
    var manufacturer: String,
    var model: String,
    var product: String,
    var brand: String,
    var device: String,
    var sdkInt: String,
    var release: String,
    var appPkg: String,
    var version: String,
    var appRegistered: String
) : Serializable
