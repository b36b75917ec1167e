/*
 * Unlike its neighbours, sosTrigger is non-null and has no default, so every construction must
 * supply it.
 */
package app.ixralix.iot.model

data class GetConfigSosTrigger(
	var sosTrigger: String
)
