/*
 * Adds pushkitToken to the registrar's fields; only instanceUuid, pushkitToken and appRegistered
 * are non-null, and every other field, fireToken included, may be null.
 */
package app.ixralix.iot.model.firebase

data class UpdateFirebaseTokenResponse(
    var fireToken: String?,
    var instanceUuid: String,
    var pushkitToken: String,
    var manufacturer: String?,
    var model: String?,
    var product: String?,
    var brand: String?,
    var device: String?,
    var sdkInt: String?,
    var release: String?,
    var appPkg: String?,
    var version: String?,
    var appRegistered: String
)
