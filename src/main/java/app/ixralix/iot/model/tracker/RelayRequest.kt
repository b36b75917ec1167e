/*
 * Relay request keeping state and availability as strings; availability defaults to "false".
 */
package app.ixralix.iot.model.tracker

data class RelayRequest(
    var state: String = "",
    var available: String = "false"

)
