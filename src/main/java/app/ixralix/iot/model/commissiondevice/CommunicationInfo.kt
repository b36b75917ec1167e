/*
 * Records a device's connection flag and last-contact times, all nullable and Serializable.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable

data class CommunicationInfo(
    var connected     : Boolean? = null,
    var lastConnected : String?  = null,
    var lastCommunicated: String?  = null
):Serializable
