/*
 * Carries the fields returned by a login, all held as plain strings.
 */
package app.ixralix.iot.model.firebase

/**
 * Numeric and flag-like fields such as sdkInt and appRegistered are strings too, and unlike the
 * request classes this one does not implement Serializable.
 */
data class FirebaseRegistrarLoginResponse(
    var fireToken: String,
    var instanceUuid: String,
    var sessionUuid: String,
    var userUuid: String,
    var userName: String,
    var pushkitToken: String,
    var manufacturer: String,
    var model: String,
    var product: String,
    var brand: String,
    var device: String,
    var sdkInt: String,
    var release: String,
    var appPkg: String,
    var version: String,
    var appRegistered: String,
    var userRegistered: String
)
