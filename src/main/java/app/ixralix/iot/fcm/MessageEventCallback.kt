package app.ixralix.iot.fcm

import callback.ItemAction
import callback.ItemActionListener

/**
 * Receives the result of registering the device; every outcome is ignored.
 */
class MessageEventCallback : ItemActionListener {

    override fun onResult(type: ItemAction) {
        when (type) {
            ItemAction.SUCCESS -> {

            }
            else -> {}
        }
    }
}
