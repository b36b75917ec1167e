/*
 * Carries an optional overspeed limit as a nullable integer.
 */
package app.ixralix.iot.model.tracker

data class OverSpeedLimitRequest(
   var overspeedLimit:Int?) {
}
