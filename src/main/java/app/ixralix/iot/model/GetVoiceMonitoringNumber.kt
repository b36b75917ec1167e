/*
 * Holds nullable name, phone and whitelistState strings, each of which defaults to null.
 */
package app.ixralix.iot.model

data class GetVoiceMonitoringNumber(
	var name: String? = null,
	var phone: String? = null,
	var whitelistState: String? = null
)
