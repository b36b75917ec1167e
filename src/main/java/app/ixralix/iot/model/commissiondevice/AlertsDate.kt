/*
 * Wraps a required list of alarm date strings in a Serializable holder.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable

data class AlertsDate(
        var alarmsDate: List<String>
):Serializable
