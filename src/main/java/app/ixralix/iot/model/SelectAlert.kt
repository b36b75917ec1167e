/*
 * Pairs an alert name with a selected flag, unselected and with empty from/to strings by default.
 */
package app.ixralix.iot.model

data class SelectAlert(var alertName:String?, var isSelected:Boolean=false, var from:String="",var to:String="")
