/*
 * Wraps one AndroidTrack, which starts as an empty AndroidTrack rather than null.
 */
package app.ixralix.iot.model

data class ClientVersion(
	var androidTrack: AndroidTrack? = AndroidTrack()
)
