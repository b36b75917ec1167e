/*
 * Holds an optional version string and forced flag, both null by default.
 */
package app.ixralix.iot.model

data class AndroidTrack(
	var version: String? = null,
	var forced: Boolean? = null
)
