/*
 * Bundles a username with its new and old passwords, all required.
 */
package app.ixralix.iot.model.user

data class ChangePasswordRequest(var username: String, var newPassword: String, var oldPassword: String)
