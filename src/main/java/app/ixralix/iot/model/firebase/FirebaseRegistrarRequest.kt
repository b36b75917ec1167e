/*
 * Holds a push token plus device and app details sent for registration.
 */
package app.ixralix.iot.model.firebase

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson reads and writes packkage under the JSON key "package", a Kotlin keyword; appPkg is a
 * separate field.
 */
data class FirebaseRegistrarRequest(
    var fireToken: String,
    var manufacturer: String,
    var model: String,
    var product: String,
    var brand: String,
    var device: String,
    var sdkInt: String,
    var release: String,
    @SerializedName("package") var packkage: String,
    var version: String,
    var appPkg: String
):Serializable
