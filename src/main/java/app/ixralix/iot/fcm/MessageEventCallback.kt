/*
 * Result listener for device registration that takes no action on any result, SUCCESS included.
 */
package app.ixralix.iot.fcm

import listener.ItemAction
import listener.ItemActionListener

class MessageEventCallback : ItemActionListener {

    override fun onResult(type: ItemAction) {
        when (type) {
            ItemAction.SUCCESS -> {

            }
            else -> {}
        }
    }
}
