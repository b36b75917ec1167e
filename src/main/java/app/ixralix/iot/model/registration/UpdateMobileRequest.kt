/*
 * Carries a uuid, dialing and country codes, both phoneNo and phone, and an otp, all nullable and
 * without defaults.
 */
package app.ixralix.iot.model.registration

data class UpdateMobileRequest(
        var uuid: String?,
        var isdCode: String?,
        var countryCode: String?,
        var phoneNo: String?,
        var phone: String?,
        var otp: String?
)
