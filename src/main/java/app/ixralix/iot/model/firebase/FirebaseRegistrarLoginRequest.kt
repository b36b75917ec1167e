/*
 * Holds the user and device identifiers sent as a Serializable login request.
 */
package app.ixralix.iot.model.firebase

import java.io.Serializable

data class FirebaseRegistrarLoginRequest(
    var userUuid: String,
    var sourceDeviceId: String
):Serializable
