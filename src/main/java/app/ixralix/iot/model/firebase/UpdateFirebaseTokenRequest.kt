/*
 * Holds two push tokens, fireToken and pushkitToken, and either one may be null.
 */
package app.ixralix.iot.model.firebase

data class UpdateFirebaseTokenRequest(var fireToken: String?, var pushkitToken: String?)
