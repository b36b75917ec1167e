/*
 * Holds one icon entry's two nullable string forms plus a selection flag.
 */
package app.ixralix.iot.model.vehicle

data class Icons(
    var flat: String? = null,
    var map: String? = null,
    var selected: Boolean = false
)
