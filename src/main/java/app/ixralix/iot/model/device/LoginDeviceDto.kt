/*
 * Serializable pair of a source device id and an attribute string, with data-class equality and
 * copy.
 */
package app.ixralix.iot.model.device

import java.io.Serializable

data class LoginDeviceDto(var srcDeviceId: String , var deviceAttribute : String) : Serializable
