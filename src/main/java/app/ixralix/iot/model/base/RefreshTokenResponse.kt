/*
 * Pairs two nullable tokens; with no defaults, every construction must pass both explicitly.
 */
package app.ixralix.iot.model.base

data class RefreshTokenResponse(
        var refreshToken: String?,var accessToken: String?
)
