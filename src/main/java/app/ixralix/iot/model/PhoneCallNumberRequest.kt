/*
 * Holds nullable phone, name and countryCode strings, each null until set, with countryCode stored
 * separately from phone.
 */
package app.ixralix.iot.model

data class PhoneCallNumberRequest(
	var phone: String? = null,
    var name:String? = null,
    var countryCode: String? = null
)
