/*
 * Holds the returned overspeed limit, which is null when absent.
 */
package app.ixralix.iot.model.tracker

data class OverSpeedLimitResponse(
    var overspeedLimit: Int?)
