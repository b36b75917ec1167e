/*
 * Groups a numeric type, a uuid and a verification code, all nullable and without defaults.
 */
package app.ixralix.iot.model.registration

data class ResendOTPRequest(
        var type: Int?,
        var uuid: String?,
        var verificationCode: String?
)
