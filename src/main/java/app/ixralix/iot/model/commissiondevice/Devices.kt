/*
 * Mutable holder of five nullable device strings; unlike its sibling models, it is not
 * Serializable.
 */
package app.ixralix.iot.model.commissiondevice

data class Devices(
    var name: String? = null,
    var displayName: String? = null,
    var image: String? = null,
    var model: String? = null,
    var type: String? = null
)
