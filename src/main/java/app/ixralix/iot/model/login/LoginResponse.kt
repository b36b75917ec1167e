/*
 * Mutable result holder where only newUser is required and every other field defaults to null when
 * absent.
 */
package app.ixralix.iot.model.login

data class LoginResponse(
    var message: MutableList<String>? = null, var code: String? = null, var accessToken: String? = null,
    var newUser: Boolean,  var refreshToken: String? = null,  var uuid: String? = null,  var name: String? = null
)
