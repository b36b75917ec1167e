/*
 * Holds four non-null, mutable login strings and is Java Serializable, so instances can be
 * serialized whole.
 */
package app.ixralix.iot.model.login

import java.io.Serializable

data class LoginRequestDTO(var username: String, var password: String, var deviceAttribute: String, var accessToken: String): Serializable
