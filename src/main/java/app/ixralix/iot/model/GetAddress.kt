/*
 * Holds one nullable address string, which defaults to null when not given.
 */
package app.ixralix.iot.model

data class GetAddress(
	var address: String? = null
)
