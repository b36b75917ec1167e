/*
 * Holds a nullable from and to string pair, with both null by default.
 */
package app.ixralix.iot.model

data class FromTo(
	var from: String? = null,
	var to: String? = null
)
