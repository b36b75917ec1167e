/*
 * Groups a phone number with its dialing and country codes, all nullable and without defaults.
 */
package app.ixralix.iot.model.registration

data class UpdateMobile(

        var isdCode: String?,
        var countryCode: String?,
        var phone: String?
)
