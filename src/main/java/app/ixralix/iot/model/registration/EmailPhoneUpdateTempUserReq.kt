/*
 * Carries one contact value and its type; the dialing and country codes default to null.
 */
package app.ixralix.iot.model.registration

data class EmailPhoneUpdateTempUserReq(

        var contactType: String?,
        var contact: String?,
        var isdCode: String? = null,
        var countryCode: String? = null
)
